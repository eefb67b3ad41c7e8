/*
 * Builds a new LayerNavigationTracker from the shared services in AppContainer. Each call returns
 * a separate tracker that still needs initialize before it sees activity lifecycle events.
 */
package app.navigation3

import android.app.Application
import app.di.AppContainer

/**
 * Factory for creating NavigationFlowTracker instances.
 */
class NavigationTrackerFactory {
    fun createNavigationTracker(): NavigationFlowTracker {
        return with(AppContainer) {
            LayerNavigationTracker(
                AppContainer.applicationContext as Application,
                AppContainer.analyticsListener,
                AppContainer.timeManager,
                AppContainer.uuidManager
            )
        }
    }
}
