/*
 * Builds the Bundle of parameters for an app events upload. Every returned bundle carries the
 * event type and app id, and custom app events also carry a JSON array of the events that pass
 * filtering. Each method first checks FensaTix.isIgnored and passes any throwable to
 * FensaTix.recordIgnored, so failures end as null or false instead of propagating.
 */
package app.events5

import android.os.Bundle
import app.fensatix.FensaTix
import app.events4.DeprecatedEventFilter
import com.facebook.appevents.d_2
import com.facebook.internal.N_2
import com.facebook.internal.v_2
import org.json.JSONArray

object AppEventsBundles {
    private val TAG = AppEventsService::class.java.simpleName

    @JvmStatic
    fun createEventBundle(
        eventsType: AppEventsService.AppEventType,
        appId: String,
        appEvents: List<d_2>
    ): Bundle? {
        // If FensaTix ignores this class, no bundle is built. Any throwable below is recorded
        // and also yields null.
        if (FensaTix.isIgnored(AppEventsBundles::class.java)) return null
        try {
            val eventsBundle = Bundle()
            eventsBundle.putString("event", eventsType.toString())
            eventsBundle.putString("app_id", appId)
            if (AppEventsService.AppEventType.CUSTOM_APP_EVENTS == eventsType) {
                val customEventsJSONArray = buildCustomEvents(appEvents, appId)
                // An empty array, for example when every event was deprecated, failed its checksum
                // or was filtered out, means nothing to send, so no bundle is returned; a null
                // array throws here and is caught below.
                if (customEventsJSONArray!!.length() == 0) {
                    return null
                }
                eventsBundle.putString("custom_events", customEventsJSONArray.toString())
            }
            return eventsBundle
        } catch (e: Throwable) {
            FensaTix.recordIgnored(e, AppEventsBundles::class.java)
        }
        return null
    }

    private fun buildCustomEvents(
        appEvents: List<d_2>,
        appId: String
    ): JSONArray? {
        if (FensaTix.isIgnored(this)) return null
        try {
            val jsonArray = JSONArray()
            // Copied so that removing deprecated events leaves the caller's list unchanged.
            val appEventsTmp = appEvents.toMutableList()
            DeprecatedEventFilter.removeDeprecatedEvents(appEventsTmp)
            val areSdkEnabled = isAppEventsEnabled(appId)
            for (event in appEventsTmp) {
                if (!event.g()) {
                    N_2.k0(TAG, "Event with invalid checksum: $event")
                } else {
                    // This reduces to keeping an event when h() is false or app events are
                    // enabled; for example, with settings disabled, only events whose h() is false
                    // reach the array.
                    if (!event.h() || (event.h() && areSdkEnabled)) jsonArray.put(event.e())
                }
            }
            return jsonArray
        } catch (e: Throwable) {
            FensaTix.recordIgnored(e, this)
        }
        return null
    }

    private fun isAppEventsEnabled(appId: String?): Boolean {
        if (FensaTix.isIgnored(this)) return false
        try {
            val appSettings = v_2.q(
                appId, false
            )
            // Settings that cannot be found count as disabled.
            return if (null != appSettings) appSettings.q() else false
        } catch (e: Throwable) {
            FensaTix.recordIgnored(e, this)
        }
        return false
    }
}
