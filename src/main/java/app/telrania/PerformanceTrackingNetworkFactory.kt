package app.telrania

import app.di.AppContainer

/**
 * The performance tracking network posts on the SDK's shared OkHttp client.
 */
class PerformanceTrackingNetworkFactory {
    fun createNetwork(): PerformanceTrackingNetwork = PerformanceTrackingHttpClient(AppContainer.getOkHttpClient())
}
