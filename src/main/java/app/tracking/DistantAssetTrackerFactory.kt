/*
 * Builds a DistantAssetEventTracker from values read out of AppContainer and a newly created
 * tracking sender, so each createTracker call returns a new tracker. Version and installation
 * values are fixed for that tracker's life, while the configuration manager and time manager are
 * queried again on every event.
 */
package app.tracking

import app.di.AppContainer
import asset.tracking.TelraNiaTrackerFactory

class DistantAssetTrackerFactory {

    fun createTracker(): DistantAssetEventListener {
        val applicationVersion = AppContainer.getAppInfo().getVersion()
        val performanceTracker = TelraNiaTrackerFactory().createTracker()
        val solleVikVersion = AppContainer.getSdkInfo().getSdkVersionName()
        val installationId = AppContainer.getInstallationProvider().getInstallationId()
        val dynamicConfigurationSyncManager = AppContainer.getConfigurationSyncManager()
        val timeManager = AppContainer.getTimeManager()

        return DistantAssetEventTracker(
            applicationVersion,
            performanceTracker,
            solleVikVersion,
            installationId,
            dynamicConfigurationSyncManager,
            timeManager
        )
    }
}
