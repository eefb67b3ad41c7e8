package app.signout

import app.network.AccountHttpClient
import app.network.ApiResult
import app.network.callAuthenticated
import app.network.jsonRequestBody
import app.network.parseResponseAsUnit
import okhttp3.Request

/** Ends the session on the server (POST /sign-out, with the session's bearer token). */
class ConsentFlow(private val accountHttpClient: AccountHttpClient) {
    fun execute(): ApiResult {
        val request = Request.Builder().url("${accountHttpClient.baseUrl}/sign-out").post(jsonRequestBody {}).build()
        return accountHttpClient.callAuthenticated(request, ::parseResponseAsUnit)
    }
}
