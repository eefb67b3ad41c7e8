/*
 * Builds a DynamicConfigurationSynchronizer from the shared services in AppContainer plus
 * trackers, storage and an API made by their factories. It then wraps the synchronizer in
 * DeferredSynchronizationManager, so a sync can be held back while page containers are open. Every
 * call creates new instances, including another lifecycle callback registration by the wrapper.
 */
package app.dynamicconfig

import android.app.Application
import app.analytics.DistantIapTrackerFactory
import app.config.telemetry.ConfigurationEventListenerFactory
import app.di.AppContainer
import app.dynamicconfig2.DynamicConfigurationStorageFactory
import sollevik.sync.ManifestSynchronizerFactory
import sync.config.SyncStoreProvider

/**
 * Factory of [ConfigurationSyncManager].
 */
class DynamicConfigurationSynchronizerFactory {

    /**
     * Creates a new synchronizer.
     */
    fun createSynchronizer(): ConfigurationSyncManager {
        val container = AppContainer
        // The worker dispatcher named patch_synchronization runs the synchronizer's storage and
        // fetch work.
        val synchronizer = DynamicConfigurationSynchronizer(
            appManifestManager = container.appManifestManager,
            billingDelegate = container.billingService,
            debugManager = container.debugManager,
            distantIapPerformanceTrackingManager = DistantIapTrackerFactory().createTracker(),
            dynamicConfigurationSynchronizationApi = ManifestSynchronizerFactory().createSynchronizer(),
            dynamicConfigurationSynchronizationStorage = SyncStoreProvider(container.context).createStore(),
            dynamicConfigurationSynchronizationStorageFile = DynamicConfigurationStorageFactory().createStorageFile(),
            inAppProductDetailsProvider = container.productDetailsSource,
            mainThreadPost = container.mainThreadPost,
            networkManager = container.networkManager,
            synchronizationPerformanceTrackingManager = ConfigurationEventListenerFactory().createListener(),
            timeManager = container.timeManager,
            workerThreadPost = container
                .dispatcherFactory
                .createDispatcher("patch_synchronization"),
        )

        // The cast throws ClassCastException when the container's context isn't an Application,
        // which is needed to register the lifecycle callbacks.
        return DeferredSynchronizationManager(
            application = container.context as Application,
            dynamicConfigurationSynchronizationManager = synchronizer
        )
    }
}
