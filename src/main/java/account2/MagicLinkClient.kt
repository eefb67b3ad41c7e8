/*
 * Asks the account service to mail a magic link for an email address. requestMagicLink fills a
 * JSON body through the jsonRequestBody helper and posts it to the magic-link request path on the
 * base URL. It reads the reply with ApiCalls.parseResponseAsUnit, so no payload is taken from the
 * response.
 */
package account2

import accountkit.SdkConfig
import app.network.AccountHttpClient
import app.network.ApiCalls
import app.network.ApiResult
import app.network.jsonRequestBody
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject

internal class MagicLinkClient(
    private val accountConfig: SdkConfig,
    private val accountHttpClient: AccountHttpClient
) {

    fun requestMagicLink(
        email: String,
        destinationUrl: String
    ): ApiResult =
        jsonRequestBody {
            // populateRequestBody takes destinationUrl before email, the reverse of
            // requestMagicLink's parameters, so the arguments must stay in this order.
            populateRequestBody(destinationUrl, email, this)
        }.run {
            Request.Builder()
                .url(accountHttpClient.baseUrl + "/mail/magic-link/request")
                .post(this)
                .build()
        }.run {
            ApiCalls.callWithBaseClient(accountHttpClient, this, ::parseResponse)
        }

    private fun populateRequestBody(
        destinationUrl: String,
        email: String,
        jsonRequestBody: JSONObject
     ) {
        jsonRequestBody.put("app_key", accountConfig.getAppConfig().appKey)
        jsonRequestBody.put("destination_url", destinationUrl)
        jsonRequestBody.put("email", email)
    }

    private fun parseResponse(response: Response): ApiResult =
        response.run {
            ApiCalls.parseResponseAsUnit(this)
        }
}
