package app.config.telemetry

import app.di.AppContainer
import asset.tracking.TelraNiaTrackerFactory

class ConfigurationEventListenerFactory {
    /**
     * The reporter sends through the performance-tracking sender, with the app manifest of the
     * moment it is created.
     */
    fun createListener(): ConfigurationEventListener = ConfigurationEventReporter(
        AppContainer.appManifestManager.manifest,
        TelraNiaTrackerFactory().createTracker(),
    )
}
