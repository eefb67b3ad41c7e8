/*
 * Registers an anonymous account. It posts installation details as JSON to the client's base URL
 * plus /anonymous/register and turns the HTTP response into an ApiResult. register builds the body
 * and sends it through the shared account HTTP client. The response then goes to parseResponse,
 * which hands body reading to parseBody to produce an AccountTokenResponse.
 */
package app.account2

import account4.AccountTokenResponse
import accountkit.SdkConfig
import app.network.AccountHttpClient
import app.network.ApiResult
import app.network.callWithBaseClient
import app.network.jsonRequestBody
import app.network.parseResponse
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import org.json.JSONObject

class AnonymousAccountRegistrar(
    private val accountConfig: SdkConfig,
    private val accountHttpClient: AccountHttpClient
) {
    fun register(): ApiResult {
        val jsonBody = jsonRequestBody {
            putInstallationFields(this@AnonymousAccountRegistrar)
        }
        val request = Request.Builder()
            .url("${accountHttpClient.baseUrl}/anonymous/register")
            .post(jsonBody)
            .build()
        return accountHttpClient.callWithBaseClient(request, ::parseResponse)
    }

    private fun parseResponse(response: Response): ApiResult {
        // The two-argument call resolves to the imported parseResponse rather than this method, so
        // it does not recurse.
        return parseResponse(response, ::parseBody)
    }

    private fun parseBody(body: ResponseBody): AccountTokenResponse {
        val responseString = body.string()
        return AccountTokenResponse.fromJson(responseString)
    }

    private fun JSONObject.putInstallationFields(registrar: AnonymousAccountRegistrar) {
        put("installation_id", registrar.accountConfig.getAppConfig().installationId)
        put("app_key", registrar.accountConfig.getAppConfig().appKey)
        // device_type is always the literal android; the other three fields come from the SDK
        // config.
        put("device_type", "android")
        put("device_language", registrar.accountConfig.languageTag)
    }

}
