package app.navigation3

import app.navigation5.DynamicConfiguration
import app.placement.PlacementRequest

/**
 * Tracks the navigation flow that a placement starts, from its first page container to the last
 * one closed.
 */
interface NavigationFlowTracker {

    interface FlowListener {
        /** Called with the previous flow, null when none was running. */
        fun onFlowChanged(flow: LayerNavigationFlow?)
    }

    val currentFlow: LayerNavigationFlow?

    fun initialize()

    fun addListener(listener: FlowListener)

    fun removeListener(listener: FlowListener)

    fun isFlowEnded(): Boolean

    fun startFlow(
        placementRequest: PlacementRequest,
        navigationPackId: String,
        navigationGraphId: String,
        startingPageContainer: DynamicConfiguration.PageContainer
    )

    fun endFlow()

    fun switchPageContainer(fromPageContainerUuid: String, toPageContainerUuid: String)
}
