/*
 * Registers an account by sending the email and password, together with the app key, device type,
 * language tag and installation id from the SDK config, as a JSON POST to the account HTTP
 * client's base URL. The response body is parsed into an AccountTokenResponse, and the outcome
 * comes back as an ApiResult.
 */
package account3

import account4.AccountTokenResponse
import accountkit.SdkConfig
import app.network.AccountHttpClient
import app.network.ApiCalls
import app.network.ApiResult
import app.network.jsonRequestBody
import okhttp3.Request

internal class AccountRegistrar(
    private val config: SdkConfig,
    private val httpClient: AccountHttpClient,
) {
    fun register(
        email: String,
        password: String,
        accessToken: String?,
    ): ApiResult {
        val requestBody = jsonRequestBody {
            put("app_key", config.getAppConfig().appKey)
            put("device_type", "android")
            put("device_language", config.languageTag)
            put("installation_id", config.getAppConfig().installationId)
            put("email", email)
            put("password", password)
            // The access_token field is added only when a token is given, so a null token leaves
            // the key out of the JSON entirely.
            if (accessToken != null) {
                put("access_token", accessToken)
            }
        }

        val request = Request.Builder()
            .url(httpClient.baseUrl + "/mail/register")
            .post(requestBody)
            .build()

        // The request goes through ApiCalls with the shared client, and the body is read as a
        // string only inside the parse callback.
        return ApiCalls.callWithBaseClient(httpClient, request) { response ->
            ApiCalls.parseResponse(response) { body ->
                AccountTokenResponse.fromJson(body.string())
            }
        }
    }
}
