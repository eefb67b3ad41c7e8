/*
 * Creates JSON HTTP clients whose OkHttp client is derived from the one OkHttpClientProvider
 * supplies. Each derived client adds a User-Agent interceptor, full body logging when enabled, and
 * a 15-second connect timeout. Nothing is built until the returned client first reads its lazy
 * value.
 */
package http

import java.util.concurrent.TimeUnit
import network.OkHttpClientProvider
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import kotlin.LazyThreadSafetyMode

class HttpClientFactory(
    private val appId: String,
    private val appVersionName: String,
    private val loggingEnabled: Boolean
) {
    private fun buildClient(): OkHttpClient = OkHttpClientProvider.client().newBuilder().apply {
        addInterceptor(userAgentInterceptor())
        if (loggingEnabled) {
            addInterceptor(HttpLoggingInterceptor().apply {
                level = HttpLoggingInterceptor.Level.BODY
            })
        }
        connectTimeout(15, TimeUnit.SECONDS)
    }.build()


    private fun userAgentInterceptor(): Interceptor {
        // For example, appId "x" and version "1.2" give "android/x/1.2".
        val userAgent = "android/$appId/$appVersionName"
        return Interceptor { chain ->
            addUserAgentHeader(userAgent, chain)
        }
    }

    private fun addUserAgentHeader(userAgent: String, chain: Interceptor.Chain): Response {
        // header replaces any User-Agent value the request already had instead of adding a second
        // one.
        val request = chain.request().newBuilder().header("User-Agent", userAgent).build()
        return chain.proceed(request)
    }

    fun createJsonClient(): HttpClient {
        // Each call gets its own lazy holder; mode NONE takes no lock on first access.
        return JsonHttpClient(lazy(LazyThreadSafetyMode.NONE) { buildClient() })
    }
}
