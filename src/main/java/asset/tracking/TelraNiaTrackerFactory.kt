/*
 * Builds a TelraNiaTrackerImpl from app-wide dependencies in AppContainer. Each call creates a
 * fresh tracker, a new network from PerformanceTrackingNetworkFactory and a new worker dispatcher
 * named with THREAD_NAME_PREFIX.
 */
package asset.tracking

import app.telrania.PerformanceTrackingNetworkFactory
import app.di.AppContainer

internal class TelraNiaTrackerFactory {

    fun createTracker(): TelraNiaTracker {
        return TelraNiaTrackerImpl(
                appToken = AppContainer.getBaseConfig().appToken,
                urlProvider = AppContainer.getSolleVikUrlProvider(),
                trackingNetworkManager = PerformanceTrackingNetworkFactory().createNetwork(),
                mainThreadPost = AppContainer.getMainThreadPost(),
                workerThread = AppContainer.getDispatcherFactory()
                        .createDispatcher(THREAD_NAME_PREFIX)
        )
    }

    companion object {
        private const val THREAD_NAME_PREFIX = "distant_asset_performance_tracking_sender"
    }
}
