/*
 * Builds a reporter wired to AppContainer's tracker, analytics listener and clock, creating a new
 * instance on every call.
 */
package app.navigation2

import app.di.AppContainer

class ActionDoneReporterFactory {
    fun createReporter(): ActionDoneReporter {
        return ActionDoneNotifier(
            layerNavigationFlowManager = AppContainer.navigationFlowTracker,
            listener = AppContainer.analyticsListener,
            timeManager = AppContainer.timeManager
        )
    }
}
