/*
 * Wraps an AppConfig and an OkHttpClient and exposes their values under event-kit names; it can
 * only be built through Builder. Some values are copied from the config once at construction,
 * while others are read from it on every access.
 */
package app.attribution

import android.app.Application
import android.content.Context
import app.config2.AppConfig
import httpclient.HttpClientFactory
import app.mobile.MobileService
import app.distribution.StoreDistribution
import okhttp3.OkHttpClient

class EventConfig private constructor(
    private val baseConfig: AppConfig,
    private val httpClient: OkHttpClient,
    private val debug: Boolean
) {
    private val apiKey: String
    private val apiSecret: Long
    private val eventsId: String
    private val sdkVersion: String = "3.06.00"
    private val storeDistribution: StoreDistribution

    /**
     * These four values are captured once here, whereas the getters below that use baseConfig read
     * it again on each access.
     */
    init {
        apiKey = baseConfig.versionName
        apiSecret = baseConfig.versionCode
        eventsId = baseConfig.installationId
        storeDistribution = baseConfig.storeDistribution
    }

    val application: Application
        get() = baseConfig.application
    val appContext: Context
        get() = application.baseContext
    /**
     * Returns apiKey, which holds baseConfig.versionName; baseConfig.installationId feeds
     * channelEventId instead.
     */
    val installationId: String
        get() = apiKey
    val appId: String
        get() = baseConfig.appId
    val apiUrl: String
        get() = baseConfig.appToken
    /**
     * True only when baseConfig.isEnabled() returns false.
     */
    val isProduction: Boolean
        get() = !baseConfig.isEnabled()
    val mobileServices: MobileService
        get() = baseConfig.mobileService
    val url: String
        get() = baseConfig.gcpId

    /**
     * @return Channel event id
     */
    val channelEventId: String
        get() = eventsId

    /**
     * @return The http client to use in eventkit request
     */
    val okHttpClient: OkHttpClient
        get() = httpClient

    /**
     * @return The sdk version
     */
    val sdkVersionName: String
        get() = sdkVersion

    /**
     * @return The store distribution used by the application
     */
    val appStoreDistribution: StoreDistribution
        get() = storeDistribution

    /**
     * No setters are shown, so build always uses the factory client and debug stays false.
     */
    class Builder {
        private var httpClient: OkHttpClient? = null
        private var debug: Boolean = false
        fun build(baseConfig: AppConfig): EventConfig {
            if (httpClient == null) {
                httpClient = HttpClientFactory.getClient()
            }
            // httpClient was assigned just above if it was null, so the non-null assertion holds.
            return EventConfig(baseConfig, httpClient!!, debug)
        }

    }

    companion object {
    }
}
