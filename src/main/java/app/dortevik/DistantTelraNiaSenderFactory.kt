/*
 * Builds a DistantTelraNiaSender from the shared AppContainer: the app token, the URL provider,
 * the main-thread scheduler and the dispatcher registered under
 * "distant_asset_performance_tracking_sender", plus a fresh network manager for each create()
 * call.
 */
package app.dortevik

import app.di.AppContainer
import perfnetwork.PerformanceTrackingNetworkManagerFactory

class DistantTelraNiaSenderFactory {
    fun create(): PerformanceTrackingSender {
        return DistantTelraNiaSender(
            appToken = AppContainer.appConfig.applicationToken,
            urlProvider = AppContainer.solleVikUrlProvider,
            performanceTrackingNetworkManager = PerformanceTrackingNetworkManagerFactory().create(),
            mainThreadPost = AppContainer.mainThreadPost,
            workerThread = AppContainer.getDispatchers()
                .get("distant_asset_performance_tracking_sender")
        )
    }
}
