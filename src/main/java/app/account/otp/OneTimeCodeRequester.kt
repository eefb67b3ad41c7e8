package app.account.otp

import accountkit.SdkConfig as AccountKitSdkConfig
import app.network.AccountHttpClient
import app.network.ApiCalls
import app.network.ApiResult
import app.network.RequestBodies
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject

/**
 * Class that encapsulates the logic to request a one-time code. These one-time codes are sent via
 * email after a request and can be checked using the [OneTimeCodeSubmitter] class.
 */
internal class OneTimeCodeRequester(
    private val accountConfig: AccountKitSdkConfig,
    private val accountHttpClient: AccountHttpClient
) {
    /**
     * Logic to request a one-time code by sending an email.
     * @param email the email to which a new code will be sent.
     * @return the result of the operation with its potential error, if not success.
     */
    fun requestOneTimeCode(
        email: String
    ): ApiResult {
        // The body carries only the app key and the email. The emailed code is checked later by
        // OneTimeCodeSubmitter.
        val requestBody = RequestBodies.jsonRequestBody {
            fillEmailRequestBody(email, this)
        }
        val request = Request.Builder()
            .url("${accountHttpClient.baseUrl}/mail/one-time-code/request")
            .post(requestBody)
            .build()

        // No data is returned on success. Callers only learn whether the request succeeded or
        // which error occurred.
        return ApiCalls.callWithBaseClient(accountHttpClient, request) {
            handleRequestResponse(it)
        }
    }

    private fun fillEmailRequestBody(
        email: String,
        json: JSONObject
    ) = json.run {
        put("app_key", accountConfig.getAppConfig().appKey)
        put("email", email)
    }

    private fun handleRequestResponse(response: Response) = ApiCalls.parseResponseAsUnit(response)
}
