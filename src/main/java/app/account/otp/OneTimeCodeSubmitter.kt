package app.account.otp

import account4.AccountTokenResponse
import accountkit.SdkConfig as AccountKitSdkConfig
import app.network.AccountHttpClient
import app.network.ApiCalls
import app.network.ApiResult
import app.network.RequestBodies
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import org.json.JSONObject

/**
 * Exchanges a code sent by OneTimeCodeRequester for account tokens.
 */
internal class OneTimeCodeSubmitter(
    private val accountConfig: AccountKitSdkConfig,
    private val accountHttpClient: AccountHttpClient
) {
    /**
     * Logic to submit a one-time code sent via an email.
     *
     * @param code The one-time code that has been sent to the user by email.
     * @param email the email to which the one-time code was sent.
     * @return the result of the request indicating if the request was a success or failure. In case
     * a success, the tokens are returned.
     */
    fun submitOneTimeCode(
        code: String,
        email: String
    ): ApiResult {
        val requestBody = RequestBodies.jsonRequestBody {
            fillSubmitRequestBody(code, email, this)
        }
        val request = Request.Builder()
            .url("${accountHttpClient.baseUrl}/mail/one-time-code/submit")
            .post(requestBody)
            .build()

        return ApiCalls.callWithBaseClient(
            accountHttpClient,
            request
        ) { parseSubmitResponse(it) }
    }

    private fun fillSubmitRequestBody(
        oneTimeCode: String,
        email: String,
        json: JSONObject
    ) = json.run {
        // Besides the code and email, the body identifies the app, platform, device language and
        // installation.
        put("app_key", accountConfig.getAppConfig().appKey)
        put("device_type", "android")
        put("device_language", accountConfig.languageTag)
        put("installation_id", accountConfig.getAppConfig().installationId)
        put("code", oneTimeCode)
        put("email", email)
    }

    private fun parseSubmitResponse(response: Response): ApiResult {
        // Only a successful response body is parsed into tokens. Other outcomes come back as the
        // ApiResult error.
        return ApiCalls.parseResponse(response) {
            parseResponseBody(it)
        }
    }

    private fun parseResponseBody(responseBody: ResponseBody): AccountTokenResponse {
        // string() reads the whole body, which can be consumed only once per response.
        val jsonString = responseBody.string()
        return AccountTokenResponse.fromJson(jsonString)
    }
}
