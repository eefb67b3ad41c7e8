/*
 * Builds a ContainerNavigationTracker from dependencies held by AppContainer and casts its
 * application to Application. The returned tracker registers nothing until the caller invokes
 * initialize().
 */
package app.navigation4

import android.app.Application
import app.di.AppContainer

class ContainerTrackerFactory {
    fun create(): Initializable {
        val appContainer = AppContainer
        val application = appContainer.getApplication() as Application
        val layerNavigationFlowManager = appContainer.getNavigationFlowTracker()
        val listener = appContainer.getAnalyticsListener()
        val pageContainerHorizontalMultiPagesManager = appContainer.getAdPresenter()
        val timeManager = appContainer.getTimeManager()
        return ContainerNavigationTracker(
            application,
            layerNavigationFlowManager,
            listener,
            pageContainerHorizontalMultiPagesManager,
            timeManager,
        )
    }
}
