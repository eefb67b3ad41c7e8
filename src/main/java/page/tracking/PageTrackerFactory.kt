/*
 * Builds a PageTrackerImpl for one navigation flow, taking the analytics listener and time source
 * from AppContainer.
 */
package page.tracking

import app.di.AppContainer
import app.navigation3.LayerNavigationFlow

object PageTrackerFactory {
  fun createPageTracker(layerNavigationFlow: LayerNavigationFlow): PageTracker {

    return PageTrackerImpl(
      layerNavigationFlow = layerNavigationFlow,
      listener = AppContainer.listener,
      timeManager = AppContainer.timeManager,
    )
  }
}
