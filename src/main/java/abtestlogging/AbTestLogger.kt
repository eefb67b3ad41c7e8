package abtestlogging

import abtest.AbTestResolver
import app.attribution.EventKit

/**
 * Reports the installation's A/B test group with every event, as a user property.
 */
object AbTestLogger {
    fun attach(eventKit: EventKit, abTestResolver: AbTestResolver) {
        eventKit.dispatcher.setUserProperty("ab_test_group", abTestResolver.group.toString())
    }
}
