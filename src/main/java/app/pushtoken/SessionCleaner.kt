package app.pushtoken

import app.network.AccountHttpClient
import app.network.ApiResult
import app.network.callAuthenticated
import app.network.jsonRequestBody
import app.network.parseResponseAsUnit
import okhttp3.Request

/** Attaches the device's push token to the account (POST /push-token, with the session's bearer token). */
class SessionCleaner(private val accountHttpClient: AccountHttpClient) {
    fun clean(pushToken: String): ApiResult {
        val body = jsonRequestBody { put("push_token", pushToken) }
        val request = Request.Builder().url("${accountHttpClient.baseUrl}/push-token").post(body).build()
        return accountHttpClient.callAuthenticated(request, ::parseResponseAsUnit)
    }
}
