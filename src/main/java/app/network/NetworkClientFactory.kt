/*
 * Puts NetworkClient construction behind the AccountHttpClient interface, and each create call
 * builds a new client with its own lazily built OkHttp clients.
 */
package app.network

import accountkit.SdkConfig.AppConfig
import accountkit.SdkConfig.NetworkConfig
import accountkit.SessionManager

internal class NetworkClientFactory(
    private val appConfig: AppConfig,
    private val accessToken: SessionManager,
    private val networkConfig: NetworkConfig
) {
    fun create(): AccountHttpClient {
        return NetworkClient(appConfig, accessToken, networkConfig)
    }
}
