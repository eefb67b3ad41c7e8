package app.http

import network.OkHttpClientProvider
import okhttp3.OkHttpClient

/**
 * Hands out the app's shared OkHttp client, so every caller reuses one connection pool.
 */
class HttpClientFactory private constructor() {

    fun create(): OkHttpClient = OkHttpClientProvider.client()

    companion object {
        val instance = HttpClientFactory()

        fun createHttpClient(): OkHttpClient = instance.create()
    }
}
