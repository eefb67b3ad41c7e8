/*
 * Submits a connection code to the account service and turns the reply into an
 * AccountTokenResponse. submitConnectionCode builds a JSON body with populateRequestBody, posts it
 * to the base URL plus the submit path, and hands the request to ApiCalls.callWithBaseClient
 * together with parseResponse. parseResponse then passes parseBody to ApiCalls.parseResponse, so
 * the body text is read only there.
 */
package account2

import accountkit.SdkConfig
import account4.AccountTokenResponse
import app.network.AccountHttpClient
import app.network.ApiCalls
import app.network.ApiResult
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import org.json.JSONObject

internal class ConnectionCodeClient(
    private val accountConfig: SdkConfig,
    private val accountHttpClient: AccountHttpClient
) {

    fun submitConnectionCode(
        code: String
    ): ApiResult =
        JSONObject().apply {
            populateRequestBody(code, this)
        }.toString().toRequestBody(AccountHttpClient.jsonMediaType).run {
            Request.Builder()
                .url(accountHttpClient.baseUrl + "/connection-code/submit")
                .post(this)
                .build()
        }.run {
            ApiCalls.callWithBaseClient(accountHttpClient, this, ::parseResponse)
        }

    private fun populateRequestBody(
        code: String,
        jsonRequestBody: JSONObject
    ) {
        // The body mixes per-app fields read from accountConfig with the caller's code, and
        // device_type is always the literal android.
        jsonRequestBody.put("app_key", accountConfig.getAppConfig().appKey)
        jsonRequestBody.put("device_type", "android")
        jsonRequestBody.put("device_language", accountConfig.languageTag)
        jsonRequestBody.put("installation_id", accountConfig.getAppConfig().installationId)
        jsonRequestBody.put("code", code)
    }

    private fun parseResponse(response: Response): ApiResult =
        ApiCalls.parseResponse(response, ::parseBody)

    private fun parseBody(responseBody: ResponseBody) =
        AccountTokenResponse.fromJson(responseBody.string())
}
