/*
 * Sends a third-party provider's token to the account backend and parses the reply into a
 * ThirdPartyAccessTokenResponse. The request follows the same pattern as the connection-code call:
 * a JSON body with app and device details, posted through ApiCalls with a response parser chained
 * to a body parser.
 */
package app.thirdparty.account

import accountkit.SdkConfig
import app.network.AccountHttpClient
import app.network.ApiCalls
import app.network.ApiResult
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import org.json.JSONObject

class ProviderTokenSubmitter(
    private val accountConfig: SdkConfig,
    private val accountHttpClient: AccountHttpClient
) {
    fun submitProviderToken(accessToken: String?, providerToken: String, provider: String): ApiResult {
        val body = JSONObject().apply {
            put("app_key", accountConfig.getAppConfig().appKey)
            put("device_type", "android")
            put("device_language", accountConfig.languageTag)
            put("installation_id", accountConfig.getAppConfig().installationId)
            put("provider_token", providerToken)
            // access_token is sent only when the caller has one; with null the key is left out
            // rather than sent as null.
            accessToken?.let { put("access_token", it) }
        }.toString().toRequestBody(AccountHttpClient.jsonMediaType)
        val request = Request.Builder()
            .url("${accountHttpClient.baseUrl}/provider/$provider/token")
            .post(body)
            .build()
        return ApiCalls.callWithBaseClient(accountHttpClient, request, ::parseTokenResponse)
    }

    private fun parseTokenResponse(response: Response): ApiResult =
        ApiCalls.parseResponse(response, ::parseThirdPartyTokenBody)

    /**
     * The parsed result may be either a token set or a conflict carrying a connection code; see
     * parseJsonResponse.
     */
    private fun parseThirdPartyTokenBody(body: ResponseBody): ThirdPartyAccessTokenResponse =
        ThirdPartyAccessTokenResponse.parseJsonResponse(body.string())

}
