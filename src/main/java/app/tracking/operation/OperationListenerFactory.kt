/*
 * Creates the OperationListener for a navigation flow: an OperationTracker over that flow, using
 * the analytics listener and time manager taken from AppContainer.
 */
package app.tracking.operation

import app.di.AppContainer
import app.navigation3.LayerNavigationFlow

object OperationListenerFactory {

    fun create(layerNavigationFlow: LayerNavigationFlow): OperationListener {
        return OperationTracker(
            layerNavigationFlow = layerNavigationFlow,
            listener = AppContainer.getAnalyticsListener(),
            timeManager = AppContainer.getTimeManager()
        )
    }
}
