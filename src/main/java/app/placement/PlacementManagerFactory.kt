/*
 * Builds a PlacementManager from AppContainer dependencies, casting the container's application to
 * Application. Each call returns a new instance, and initialize is not called here.
 */
package app.placement

import android.app.Application
import app.di.AppContainer

internal class PlacementManagerFactory {

    fun createPlacementManager(): LayerPlacementManager {
        return PlacementManager(
            AppContainer.getApplication() as Application,
            AppContainer.getConfigurationSyncManager(),
            AppContainer.getNavigationFlowTracker(),
            AppContainer.getAnalyticsListener(),
            AppContainer.getUuidManager(),
            AppContainer.getTimeManager())
    }
}
