package app.analytics

import app.di.AppContainer
import app.dortevik.DistantTelraNiaSenderFactory

class DistantIapTrackerFactory {
    /**
     * Each call builds a new tracker and a new performance sender.
     */
    fun createTracker(): AnalyticsSink {
        val appContainer = AppContainer
        val appManifest = appContainer.getAppComponent().getAppManifest()
        val performanceTrackingSender = DistantTelraNiaSenderFactory().create()
        val timeManager = appContainer.getTimeManager()
        return DistantIapPerfTracker(appManifest, performanceTrackingSender, timeManager)
    }
}
