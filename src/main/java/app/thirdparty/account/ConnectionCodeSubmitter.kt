/*
 * Exchanges a connection code for an account token. submitConnectionCode posts a JSON body with
 * app and device details plus the code to the connection-code endpoint. ApiCalls runs the request
 * on the account client with parseConnectionResponse, which hands the body parser to
 * ApiCalls.parseResponse.
 */
package app.thirdparty.account

import account4.AccountTokenResponse
import accountkit.SdkConfig
import app.network.AccountHttpClient
import app.network.ApiCalls
import app.network.ApiResult
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import org.json.JSONObject

class ConnectionCodeSubmitter(
    private val accountConfig: SdkConfig,
    private val accountHttpClient: AccountHttpClient
) {
    fun submitConnectionCode(accessCode: String): ApiResult {
        val body = JSONObject().apply {
            put("app_key", accountConfig.getAppConfig().appKey)
            put("device_type", "android")
            put("device_language", accountConfig.languageTag)
            put("installation_id", accountConfig.getAppConfig().installationId)
            put("code", accessCode)
        }.toString().toRequestBody(AccountHttpClient.jsonMediaType)
        val request = Request.Builder()
            .url("${accountHttpClient.baseUrl}/connection-code/submit")
            .post(body)
            .build()
        return ApiCalls.callWithBaseClient(accountHttpClient, request, ::parseConnectionResponse)
    }

    private fun parseConnectionResponse(response: Response): ApiResult =
        ApiCalls.parseResponse(response, ::parseConnectionCodeBody)

    /**
     * string() reads the whole body into memory, and an OkHttp body can be read only once.
     */
    private fun parseConnectionCodeBody(body: ResponseBody): AccountTokenResponse =
        AccountTokenResponse.fromJson(body.string())
}
