/*
 * Sends an email-and-password login to the account service and returns the outcome as an
 * ApiResult. The request body mixes the credentials with the app key, installation id and language
 * tag, which are read from the injected config on each call.
 */
package app.account4

import account4.AccountTokenResponse
import accountkit.SdkConfig as AccountLoginConfig
import app.network.AccountHttpClient
import app.network.ApiCalls
import app.network.ApiResult
import app.network.RequestBodies
import okhttp3.Request

class AccountLoginClient(
    private val config: AccountLoginConfig,
    private val httpClient: AccountHttpClient,
) {
    fun login(email: String, password: String): ApiResult {
        val body = RequestBodies.jsonRequestBody {
            put("app_key", config.getAppConfig().appKey)
            put("device_type", "android")
            put("device_language", config.languageTag)
            put("installation_id", config.getAppConfig().installationId)
            put("email", email)
            put("password", password)
        }
        val request = Request.Builder()
            .url(httpClient.baseUrl + "/mail/login")
            .post(body)
            .build()

        // The parsed response's string() text becomes an AccountTokenResponse; ApiCalls decides
        // how failed calls map into the ApiResult.
        return ApiCalls.callWithBaseClient(httpClient, request) { response ->
            ApiCalls.parseResponse(response) { parsed ->
                AccountTokenResponse.fromJson(parsed.string())
            }
        }
    }
}
