/*
 * Adds a fixed set of identification headers built from BillingConfig to an OkHttp request
 * builder.
 */
package app.billing5

import com.ralvalor.sdk.billingkit.BillingConfig
import okhttp3.Request

internal object RequestHeaders {

    @JvmStatic
    internal fun addHeaders(builder: Request.Builder, config: BillingConfig) {
        val headers = buildHeaders(config)
        // addHeader appends, so same-named headers already on the builder stay alongside; HashMap
        // iteration decides the order in which they are added.
        headers.forEach { (name, value) -> builder.addHeader(name, value) }
    }

    private fun buildHeaders(config: BillingConfig): Map<String, String> {
        // X-Env is "dev" when isNotProduction is true, otherwise "prod".
        return hashMapOf(
            "X-App-Id" to config.appId,
            "X-App-Key" to config.secretKey,
            "X-App-Version" to config.serverUrl,
            "X-Device-Type" to "android",
            "X-Sdk-Version" to config.sdkVersion,
            "X-Env" to if (config.isNotProduction) "dev" else "prod",
        )
    }
}
