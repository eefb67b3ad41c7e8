package analytics4

import android.os.Bundle

/** Collects an analytics event's parameters into the Bundle that FirebaseAnalytics logs. */
class EventParamsBuilder {
    private val bundle = Bundle()

    fun putString(key: String, value: String?) = bundle.putString(key, value)

    fun putDouble(key: String, value: Double) = bundle.putDouble(key, value)

    fun build(): Bundle = bundle
}
