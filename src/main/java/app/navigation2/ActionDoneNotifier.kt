/*
 * Reports an action in an embedded view to analytics. It reads the current navigation flow, builds
 * an embedded-view layer from its ids and the time since the flow started, and sends it with the
 * flow's layer data.
 */
package app.navigation2

import app.analytics.events.AnalyticsListener
import app.navigation3.NavigationFlowTracker
import app.time.TimeManager

class ActionDoneNotifier(
    private val layerNavigationFlowManager: NavigationFlowTracker,
    private val listener: AnalyticsListener,
    private val timeManager: TimeManager
) : ActionDoneReporter {
    override fun reportActionDone(
        actionType: String,
        actionValue: String,
        pageContainerId: String,
        pageId: String,
        embeddedViewId: String
    ) {
        // This text is only used in the error message below.
        val params =
            """onActionDone(customViewId="$embeddedViewId", actionType="$actionType", actionValue="$actionValue")"""

        // Throws IllegalStateException, quoting the action, when no flow is running.
        val currentFlow = checkNotNull(layerNavigationFlowManager.currentFlow) {
            "Navigation flow must be started to call methodWithArguments: $params"
        }

        // Elapsed time is now minus the flow's start, for example 15000 minus 12000 gives 3000 ms.
        val layerData = AnalyticsListener.EmbeddedViewLayer(
            navigationPackId = currentFlow.navigationPackId,
            navigationGraphId = currentFlow.navigationGraphId,
            elapsedMsSinceFlowStarted = timeManager.nowMs() - currentFlow.flowStartedTimestampMs,
            navigationFlowId = currentFlow.navigationFlowId,
            pageContainerId = pageContainerId,
            pageId = pageId,
            embeddedViewId = embeddedViewId
        )

        listener.trackEmbeddedView(
            analyticsLayers = currentFlow.allLayersData,
            embeddedViewLayer = layerData,
            actionType = actionType,
            actionValue = actionValue
        )
    }
}
