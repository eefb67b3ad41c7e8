/*
 * Keeps one process-wide analytics sender, set by initSender around the given module's dispatcher;
 * getSender before that throws.
 */
package analytics2

import app.attribution.EventKit

object AppEventSenderProvider {

    lateinit var appEventSender: AnalyticsLogger
        private set

    fun getSender(): AnalyticsLogger = appEventSender

    fun initSender(eventModule: EventKit) {
        appEventSender = TrackingPlanAdapter(EventTracker(eventModule.dispatcher))
    }
}
