/*
 * Builds the fixed set of HTTP headers that every event request carries from an EventConfig and
 * sets them on an OkHttp request builder.
 */
package app.events

import app.attribution.EventConfig
import okhttp3.Request
import app.mobile.MobileService

object RequestHeaders {

    private const val APP_ID = "X-App-Id"
    private const val USER_AGENT = "User-Agent"
    private const val APP_KEY = "X-App-Key"
    private const val DEVICE_TYPE = "X-Device-Type"
    private const val SDK_VERSION = "X-Sdk-Version"
    private const val ENV = "X-Env"
    private const val APP_VERSION = "X-App-Version"

    private const val HMS = "hms"
    private const val GMS = "android"

    private fun userAgent(config: EventConfig): String =
        "${config.appId}/${config.installationId} okhttp/4.12.0"


    /**
     * X-Device-Type is "android" only for GMS and "hms" for any other value. X-Env is "prod" or
     * "dev" depending on isProduction.
     */
    private fun buildHeaders(config: EventConfig): Map<String, String> =
        mapOf(
            USER_AGENT to userAgent(config),
            APP_ID to config.appId,
            APP_KEY to config.apiUrl,
            APP_VERSION to config.installationId,
            DEVICE_TYPE to if (config.mobileServices === MobileService.GMS) GMS else HMS,
            SDK_VERSION to config.sdkVersionName
        ).let {
            if (config.isProduction) it + (ENV to "prod") else it + (ENV to "dev")
        }

    fun addHeaders(builder: Request.Builder, config: EventConfig) {
        buildHeaders(config).forEach {
            // header replaces any earlier value with the same name, so calling this twice leaves
            // one copy of each.
            builder.header(it.key, it.value)
        }
    }

}
