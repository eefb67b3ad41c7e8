/*
 * Turns page start and end calls into analytics events for one navigation flow. Each call builds a
 * PageLayer from the flow's ids, the page's ids and capabilities, and the time elapsed since the
 * flow began. It then hands that layer, with all of the flow's layer data, to the analytics
 * listener.
 */
package page.tracking

import app.analytics.events.AnalyticsListener
import app.navigation3.LayerNavigationFlow
import time.TimeManager

class PageTrackerImpl(
  private val layerNavigationFlow: LayerNavigationFlow,
  private val listener: AnalyticsListener,
  private val timeManager: TimeManager,
) : PageTracker {

  override fun startPage(page: PageTracker.Page) {
    // Elapsed time is measured when the call is made: a flow started at 1000 ms and a call at 4500
    // ms gives 3500.
    val pageLayer =
      AnalyticsListener.PageLayer(
        navigationPackId = layerNavigationFlow.navigationPackId,
        navigationGraphId = layerNavigationFlow.navigationGraphId,
        elapsedMsSinceFlowStarted =
          timeManager.currentTimeMs() - layerNavigationFlow.flowStartedTimestampMs,
        navigationFlowId = layerNavigationFlow.navigationFlowId,
        pageContainerId = page.pageContainerUuid,
        pageId = page.pageUuid,
        pageCapabilities = page.pageCapabilities,
      )

    // Start goes to trackPageLayer, while endPage builds an identical layer and sends it to
    // trackPageDetails.
    listener.trackPageLayer(layerNavigationFlow.allLayersData, pageLayer)
  }

  override fun endPage(page: PageTracker.Page) {
    val pageLayer =
      AnalyticsListener.PageLayer(
        navigationPackId = layerNavigationFlow.navigationPackId,
        navigationGraphId = layerNavigationFlow.navigationGraphId,
        elapsedMsSinceFlowStarted =
          timeManager.currentTimeMs() - layerNavigationFlow.flowStartedTimestampMs,
        navigationFlowId = layerNavigationFlow.navigationFlowId,
        pageContainerId = page.pageContainerUuid,
        pageId = page.pageUuid,
        pageCapabilities = page.pageCapabilities,
      )

    listener.trackPageDetails(layerNavigationFlow.allLayersData, pageLayer)
  }
}
