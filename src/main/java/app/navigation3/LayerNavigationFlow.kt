/*
 * Holds the identifiers, start time and analytics data of one navigation flow, and turns them into
 * flow layer events that carry the elapsed time.
 */
package app.navigation3

import app.analytics.events.AnalyticsListener
import app.navigation5.DynamicConfiguration

/**
 * Data class paired with a navigation flow.
 */
data class LayerNavigationFlow(
    val allLayersData: AnalyticsListener.AllLayersData,
    val navigationPackId: String,
    val navigationGraphId: String,
    val flowStartedTimestampMs: Long,
    val navigationFlowId: String,
    val startingPageContainer: DynamicConfiguration.PageContainer,
) {
    /**
     * Elapsed time is the given timestamp minus flowStartedTimestampMs; for example, a start at
     * 1000 and a call with 1750 give 750. Nothing clamps it, so an earlier timestamp gives a
     * negative value.
     */
    fun buildEvent(
        navigationFlowCurrentTimestampMs: Long,
    ) = AnalyticsListener.NavigationFlowLayer(
            navigationPackId,
            navigationGraphId,
            navigationFlowCurrentTimestampMs.minus(flowStartedTimestampMs),
            navigationFlowId,
        )
}
