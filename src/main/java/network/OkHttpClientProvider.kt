package network

import okhttp3.OkHttpClient

/**
 * The one base OkHttpClient of the app. Every client is derived from it with newBuilder(), so
 * they all share its connection pool and dispatcher.
 */
object OkHttpClientProvider {
    private val client: OkHttpClient by lazy { OkHttpClient() }

    fun client(): OkHttpClient = client
}
