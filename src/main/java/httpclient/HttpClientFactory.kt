package httpclient

import network.OkHttpClientProvider
import okhttp3.OkHttpClient

/**
 * The shared base client under the names the account and tracking clients use.
 */
object HttpClientFactory {
    fun provideClient(): OkHttpClient = OkHttpClientProvider.client()

    fun getClient(): OkHttpClient = OkHttpClientProvider.client()
}
