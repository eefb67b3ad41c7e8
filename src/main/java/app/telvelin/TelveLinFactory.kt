/*
 * Assembles a TelveLinClient from the app config, an event logger, a DefaultCryptoProvider and an
 * OkHttpClient. Unless a client is passed in, the client is derived from HttpClientFactory's
 * client with a 15-second connect timeout. When the config is enabled, it also logs full HTTP
 * bodies.
 */
package app.telvelin

import app.attribution.EventLogger
import app.config2.AppConfig
import app.http.HttpClientFactory
import crypto.CryptoProvider
import crypto.DefaultCryptoProvider
import telvelin.TelveLinClient
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import java.util.concurrent.TimeUnit

class TelveLinFactory {

  private fun createStore(): CryptoProvider = DefaultCryptoProvider()

  private fun createHttpClient(appConfig: AppConfig): OkHttpClient {
    val httpClient = HttpClientFactory.createHttpClient().newBuilder()
    if (appConfig.isEnabled()) {
      // log full request and response bodies when enabled by the config
      val logInterceptor = HttpLoggingInterceptor()
      logInterceptor.level = HttpLoggingInterceptor.Level.BODY
      httpClient.addInterceptor(logInterceptor)
    }
    // overriden default timeout
    httpClient.connectTimeout(15, TimeUnit.SECONDS)
    return httpClient.build()
  }

  fun create(
    baseConfig: AppConfig,
    eventLogger: EventLogger,
    client: OkHttpClient? = null
  ): TelveLin {
    val store = createStore()
    // A supplied client is used as given, without the logging or the timeout set in
    // createHttpClient.
    val httpClient = client ?: createHttpClient(baseConfig)
    return TelveLinClient(baseConfig, store, eventLogger, httpClient)
  }
}
