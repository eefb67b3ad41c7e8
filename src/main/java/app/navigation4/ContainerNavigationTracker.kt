/*
 * Reports page-container analytics for the current navigation flow from three sources: activity
 * lifecycle events for PageContainerActivity, flow changes from NavigationFlowTracker, and page
 * moves from AdPresenter. Nothing is registered until initialize() runs, which hooks up all three
 * listeners once. Each source reads NavigationFlowTracker.currentFlow and builds a
 * PageContainerLayer through buildTrackingInfo. It passes that layer, with the flow's all-layers
 * data, to AnalyticsListener. Resume and pause share the visibleContainers set, and the flow
 * listener checks it so that a flow change is reported only while some container activity is
 * resumed.
 */
package app.navigation4

import android.app.Activity
import android.app.Application
import android.app.Application.ActivityLifecycleCallbacks
import android.os.Bundle
import app.analytics.events.AnalyticsListener
import app.analytics.events.AnalyticsListener.MovementType
import app.analytics.events.AnalyticsListener.PageContainerLayer
import app.analytics.events.AnalyticsListener.PageContainerLayer.PageContainerType
import app.caltanix.AdPresenter
import app.navigation3.LayerNavigationFlow
import app.navigation3.NavigationFlowTracker
import app.navigation5.DynamicConfiguration
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity.PageContainerActivity
import time.TimeManager

class ContainerNavigationTracker(
    private val application: Application,
    private val layerNavigationFlowManager: NavigationFlowTracker,
    private val listener: AnalyticsListener,
    private val pageContainerHorizontalMultiPagesManager: AdPresenter,
    private val timeManager: TimeManager,
) : Initializable {
    /**
     * Guards initialize() so the callbacks are registered at most once per instance; a second
     * registration would add duplicate listeners and send every event twice.
     */
    private var initialized = false
    /**
     * Holds the hash codes of PageContainerActivity instances that are between resume and pause;
     * onFlowChanged reports only while this set is non-empty.
     */
    private val visibleContainers = HashSet<Int>()

    private fun trackingInfoOf(pageContainer: DynamicConfiguration.PageContainer) =
        buildTrackingInfo(pageContainer)

    /**
     * Returns null when no flow is active. The timer is the time since the flow began: a flow
     * started at 10_000 ms and read at 12_500 ms gives 2_500.
     */
    private fun buildTrackingInfo(pageContainer: DynamicConfiguration.PageContainer): PageContainerLayer? {
        val currentFlow = layerNavigationFlowManager.currentFlow ?: return null
        val packId = currentFlow.navigationPackId
        val graphId = currentFlow.navigationGraphId
        val containerTimer = timeManager.getCurrentTimeMs() - currentFlow.flowStartedTimestampMs
        val containerFlowId = currentFlow.navigationFlowId
        val containerId = pageContainer.uuid
        // The when is exhaustive with no else branch, so a new PageContainer subtype needs its own
        // branch here.
        val containerType = when (pageContainer) {
            is DynamicConfiguration.SinglePageContainer -> PageContainerType.SINGLE_PAGE_CONTAINER
            is DynamicConfiguration.MovingPagesContainer -> PageContainerType.HORIZONTAL_MULTI_PAGES_CONTAINER
        }
        return PageContainerLayer(
            packId,
            graphId,
            containerTimer,
            containerFlowId,
            containerId,
            containerType,
        )
    }

    private fun createActivityCallbacks(): ActivityLifecycleCallbacks =
        object : ActivityLifecycleCallbacks {
            override fun onActivityPaused(activity: Activity) {
                if (activity is PageContainerActivity) {
                    // Removal comes before the null checks, so a container without page data or an
                    // active flow still stops counting as visible.
                    visibleContainers.remove(activity.hashCode())

                    val container =
                        activity.getPageContainer()
                            ?: return
                    val currentFlow =
                        layerNavigationFlowManager.currentFlow ?: return
                    val allLayerData = currentFlow.allLayersData ?: return
                    val layerData = trackingInfoOf(container) ?: return
                    // Pause reports through trackPageContainer, while resume uses
                    // trackPageContainerEvent.
                    listener.trackPageContainer(allLayerData, layerData)
                }
            }

            override fun onActivityStopped(activity: Activity) {
            }

            override fun onActivitySaveInstanceState(
                activity: Activity,
                outState: Bundle,
            ) {
            }

            override fun onActivityResumed(activity: Activity) {
                if (activity is PageContainerActivity) {
                    // Added before the early returns, like the removal in onActivityPaused, so
                    // visibility is tracked even when nothing is reported.
                    visibleContainers.add(activity.hashCode())

                    val container =
                        activity.getPageContainer()
                            ?: return
                    val currentFlow =
                        layerNavigationFlowManager.currentFlow ?: return
                    val allLayerData = currentFlow.allLayersData ?: return
                    val layerData = trackingInfoOf(container) ?: return
                    listener.trackPageContainerEvent(allLayerData, layerData)
                }
            }

            override fun onActivityStarted(activity: Activity) {
            }

            override fun onActivityDestroyed(activity: Activity) {
            }

            override fun onActivityCreated(
                activity: Activity,
                savedInstanceState: Bundle?,
            ) {
            }
        }

    private fun createLayerCallbacks(): NavigationFlowTracker.FlowListener =
        object : NavigationFlowTracker.FlowListener {
            // The flow argument is ignored; the tracker's currentFlow is read instead, and the
            // event describes that flow's starting page container.
            override fun onFlowChanged(flow: LayerNavigationFlow?) {
                val currentFlow =
                    layerNavigationFlowManager.currentFlow ?: return

                if (visibleContainers.isNotEmpty()) {
                    val allLayerData = currentFlow.allLayersData
                    val layerData = trackingInfoOf(currentFlow.startingPageContainer)!!
                    listener.trackPageContainerEvent(allLayerData, layerData)
                }
            }
        }

    private fun createPageCallbacks(): AdPresenter.AdPresenterListener =
        object : AdPresenter.AdPresenterListener {
            override fun onError(errorCode: Int) {
            }

            override fun onShown(
                container: DynamicConfiguration.MovingPagesContainer,
                lastPageIndex: Int,
                newPageIndex: Int,
            ) {
                // A lastPageIndex of -1 has no previous page to look up, so the container's first
                // display is not reported as a move.
                if (lastPageIndex == -1) return

                val currentFlow =
                    layerNavigationFlowManager.currentFlow ?: return
                val allLayerData = currentFlow.allLayersData
                val layerData = trackingInfoOf(container)!!

                // Each page change sends two move events, one for the static pages and one for the
                // moving pages, with the same last and new indices; both lists must hold at least
                // max(lastPageIndex, newPageIndex) + 1 entries.
                listener.trackPageContainerMove(
                    allLayerData,
                    layerData,
                    newPageIndex,
                    container.staticPages.size,
                    container.staticPages[lastPageIndex].pageUuid,
                    container.staticPages[newPageIndex].pageUuid,
                    MovementType.STATIC,
                )

                listener.trackPageContainerMove(
                    allLayerData,
                    layerData,
                    newPageIndex,
                    container.movingPages.size,
                    container.movingPages[lastPageIndex].pageUuid,
                    container.movingPages[newPageIndex].pageUuid,
                    MovementType.MOVING,
                )
            }

            override fun onDismissed() {
            }
        }

    /**
     * Creates a fresh listener for each source and registers it here; the listeners are never
     * unregistered by this class.
     */
    override fun initialize() {
        if (initialized) return

        initialized = true
        application.registerActivityLifecycleCallbacks(createActivityCallbacks())
        layerNavigationFlowManager.addListener(createLayerCallbacks())
        pageContainerHorizontalMultiPagesManager.onListenerAttached(createPageCallbacks())
    }
}
