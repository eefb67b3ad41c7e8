/*
 * Forwards analytics values to an event sender as named parameters, wrapping activity reports in a
 * JSON envelope and sending a device-info JSON on start. Every path ends in setCustomParam, which
 * also starts a single background lookup of the advertising id. That id is posted back to the main
 * thread and sent through setCustomParam too; the repeated call then returns early because the
 * flag is already set.
 */
package analytics

import android.app.Application
import android.os.Handler
import android.os.Looper
import app.attribution.DeviceIdProvider as DeviceIdentifierProvider
import app.attribution.EventTracker as EventSender
import app.attribution.WeakListenerRegistry
import device.info.DeviceInfoCollector
import logging.Logger2
import org.json.JSONException
import org.json.JSONObject
import util.thread.startThread
import java.lang.ref.WeakReference

class EventLogger(
    private val application: Application,
    private val deviceIdentifierProvider: DeviceIdentifierProvider,
    private val eventSender: EventSender
) : app.attribution.EventLogger {


    /**
     * Set before the background lookup starts, so later setCustomParam calls, including the one
     * that delivers the id, never schedule a second lookup.
     */
    private var deviceInfoSent: Boolean = false
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Kept as a field because the registry is given only a WeakReference; this strong reference
     * keeps the listener reachable for as long as the logger is.
     */
    private val defaultListener = createDefaultListener()

    init {
        WeakListenerRegistry.addListener(WeakReference(defaultListener))
    }

    private fun createDefaultListener(): WeakListenerRegistry.Listener {
        return object : WeakListenerRegistry.Listener {}
    }

    // Fetches the advertising id once, off the main thread.
    private fun scheduleAdvertisingIdReport() {
        if (WeakListenerRegistry.isInitialized || deviceInfoSent) {
            return
        }
        deviceInfoSent = true
        startThread { fetchAdvertisingId()
        }
    }

    private fun fetchAdvertisingId() {
        val advertisingID = deviceIdentifierProvider.getDeviceId(application)
        // The id is sent on the main looper, and a null id sends nothing.
        handler.post {
            advertisingID?.let {
                setCustomParam(ATTRIBUTION_ADVERTISING_ID, it)
            }
        }
    }


    override fun logEvent(reportKind: String, reportContent: JSONObject) {
        setUserProperty(reportKind, reportContent.toString())
    }




    override fun start() {
        val deviceInfo = DeviceInfoCollector(application).toJson()
        // application_start is sent with an empty value before device_info carries the collected
        // JSON.
        setCustomParam(DEVICE_INFO_EVENT_NAME_1, "")
        setCustomParam(DEVICE_INFO_EVENT_NAME_2, deviceInfo.toString())
    }

    /**
     * Nests kind and content as two strings inside one activity_report object, so content {"a":1}
     * from logEvent is stored as the escaped string "{\"a\":1}" rather than as a nested object. A
     * JSONException is logged and not rethrown.
     */
    override fun setUserProperty(reportKind: String, reportContent: String) {
        try {
            val data = JSONObject()
            data.put(KEY_ACTIVITY_REPORT_KIND, reportKind)
            data.put(KEY_ACTIVITY_REPORT_CONTENT, reportContent)
            setCustomParam(KEY_ACTIVITY_REPORT, data.toString())
        } catch (e: JSONException) {
            Logger2.error("EventLogger", "Error while sending activity report", e)
        }
    }

    override fun setCustomParam(eventType: String, eventValue: String) {
        eventSender.setParameter(eventType, eventValue)
        scheduleAdvertisingIdReport()
    }

    companion object {
        private const val ATTRIBUTION_ADVERTISING_ID = "advertising_id"
        private const val DEVICE_INFO_EVENT_NAME_1 = "application_start"
        private const val DEVICE_INFO_EVENT_NAME_2 = "device_info"
        private const val KEY_ACTIVITY_REPORT = "activity_report"
        private const val KEY_ACTIVITY_REPORT_KIND = "activity_report_kind"
        private const val KEY_ACTIVITY_REPORT_CONTENT = "activity_report_content"
    }
}
