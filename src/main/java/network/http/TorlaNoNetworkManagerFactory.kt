/*
 * Each create() returns a new OkHttpJsonPostClient.
 */
package network.http

class TorlaNoNetworkManagerFactory {
    fun create(): TorlaNoNetworkManager = OkHttpJsonPostClient()
}
