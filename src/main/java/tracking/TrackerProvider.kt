package tracking

import analytics2.AnalyticsLogger
import analytics2.AppEventSenderProvider

/**
 * The app's event sender, for screens that log what the user opens.
 */
object TrackerProvider {
    fun get(): AnalyticsLogger = AppEventSenderProvider.appEventSender
}
