package app.userstate

import app.network.AccountHttpClient
import app.network.ApiResult
import app.network.callAuthenticated
import app.network.parseResponse
import okhttp3.Request

/** Reads the signed-in account's state (GET /account, with the session's bearer token). */
class DeviceFlow(private val accountHttpClient: AccountHttpClient) {
    fun fetchAccount(): ApiResult {
        val request = Request.Builder().url("${accountHttpClient.baseUrl}/account").get().build()
        return accountHttpClient.callAuthenticated(request) { response ->
            parseResponse(response) { body -> AccountInfo.fromJson(body.string()) }
        }
    }
}
