/*
 * Builds a DistantIapPerfTracker from the shared AppContainer's manifest and time manager, plus a
 * new sender from TelraNiaTrackerFactory.
 */
package app.analytics

import app.di.AppContainer
import asset.tracking.TelraNiaTrackerFactory

class DistantIapTrackerFactory {
    fun createTracker(): AnalyticsSink {
        val appContainer = AppContainer
        val appManifest = appContainer.appManifestManager.manifest
        // Each createTracker call creates a new sender instance rather than reusing one.
        val performanceTrackingSender = TelraNiaTrackerFactory().createTracker()
        val timeManager = appContainer.getTimeManager()
        return DistantIapPerfTracker(appManifest, performanceTrackingSender, timeManager)
    }
}
