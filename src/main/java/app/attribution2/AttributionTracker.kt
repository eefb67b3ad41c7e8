/*
 * Sets up the AppsFlyer SDK once per process and passes its conversion result to an EventTracker.
 * initialize caches the shared AppsFlyerLib instance, so later calls return it and skip setup. The
 * conversion listener reports the first successful attribution as a JSON parameter, then stores a
 * SharedPreferences flag so later successes are ignored. Failures are reported each time they
 * arrive.
 */
package app.attribution2

import android.app.Application
import android.content.SharedPreferences
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import app.attribution.EventTracker
import app.attribution.WeakListenerRegistry
import java.lang.ref.WeakReference
import org.json.JSONException
import org.json.JSONObject

internal object AttributionTracker {

    private var appsFlyerLib: AppsFlyerLib? = null

    /**
     * Held here as a strong reference because the registry only gets a WeakReference to it;
     * without this field the listener could be garbage collected.
     */
    private val trackerCallback: WeakListenerRegistry.Listener = createTrackerCallback()

    fun initialize(
        application: Application,
        installationId: String,
        eventSender: EventTracker,
        sharedPreferences: SharedPreferences
    ): AppsFlyerLib {

        // On repeat calls the cached instance is returned and all arguments of that call are
        // ignored.
        return appsFlyerLib ?: run {
            val appsFlyerDevKey = getDevKey()
            val conversionListener = createConversionListener(eventSender, sharedPreferences)

            AppsFlyerLib.getInstance().apply {
                appsFlyerLib = this
                init(appsFlyerDevKey, conversionListener, application)
                // Advertising identifiers are disabled exactly when
                // WeakListenerRegistry.isInitialized is true at setup time.
                setDisableAdvertisingIdentifiers(WeakListenerRegistry.isInitialized)
                setCustomerUserId(installationId)
                start(application)
                WeakListenerRegistry.addListener(WeakReference(trackerCallback))
            }
        }
    }

    private fun createTrackerCallback() = object : WeakListenerRegistry.Listener {}

    private fun createConversionListener(
        eventTracker: EventTracker,
        preferences: SharedPreferences
    ): AppsFlyerConversionListener {
        return object : AppsFlyerConversionListener {

            override fun onConversionDataSuccess(map: Map<String, Any>) {

                // Only the first success on this install is reported; the flag persists across
                // launches.
                if (readAttributionDone(preferences)) return

                val payload = toRawPayloadJson(map)
                eventTracker.setParameter("event_kit#appsflyer#user_attribution_succeeded", payload)

                // Saved after setParameter, so if that call throws, the flag stays unset and the
                // next success is reported again.
                saveAttributionDone(preferences)
            }

            override fun onConversionDataFail(errorMessage: String) {
                try {
                    val payload = JSONObject()
                        .put("error_message", errorMessage)
                        .toString()
                    eventTracker.setParameter("event_kit#appsflyer#user_attribution_failed", payload)
                } catch (ignored: JSONException) {}
            }

            override fun onAppOpenAttribution(data: Map<String, String>?) {}
            override fun onAttributionFailure(message: String?) {}
        }
    }

    /**
     * Double-encodes the map: {"a":1} becomes {"appsflyer_raw_payload":"{\"a\":1}"}, with the
     * inner JSON stored as a string value. On JSONException it returns the same key with an empty
     * value.
     */
    private fun toRawPayloadJson(data: Map<*, *>): String {
        val jsonObject = JSONObject(data)
        val wrapper = JSONObject()

        try {
            wrapper.put("appsflyer_raw_payload", jsonObject.toString())
            return wrapper.toString()
        } catch (e: JSONException) {
            return "{\"appsflyer_raw_payload\" : \"\"}"
        }
    }

    private fun getDevKey(): String = XorBase64Decoder.decodeWithKey("UFMEC2RwLgpFYhQNXnxxREYRVHBnew==", "YOUR_XOR_KEY")

    /**
     * Reads false when the flag has never been written.
     */
    private fun readAttributionDone(preferences: SharedPreferences): Boolean = preferences.getBoolean("appsflyer_attribution_done", false)

    private fun saveAttributionDone(preferences: SharedPreferences) {
        preferences.edit().putBoolean("appsflyer_attribution_done", true).apply()
    }

}
