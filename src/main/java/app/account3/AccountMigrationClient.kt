/*
 * Exchanges a refresh token by POSTing it as a JSON body to the migrate path under the account
 * client's base URL and turning the reply into an ApiResult. migrateToken builds the body and
 * request, ApiCalls.callWithBaseClient runs it, and mapMigrateResponse hands the response to
 * ApiCalls.parseResponse with a parser that builds an AccountTokenResponse.
 */
package app.account3

import account4.AccountTokenResponse
import app.network.AccountHttpClient
import app.network.ApiCalls
import app.network.ApiResult
import app.network.RequestBodies
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import org.json.JSONObject

class AccountMigrationClient(private val accountHttpClient: AccountHttpClient) {

    private fun addRefreshTokenBody(refreshToken: String, body: JSONObject) {
        body.put("refresh_token", refreshToken)
    }

    private fun mapMigrateResponse(response: Response): ApiResult {
        return ApiCalls.parseResponse(response) { body: ResponseBody ->
            parseMigrateBody(body)
        }
    }

    private fun parseMigrateBody(body: ResponseBody): AccountTokenResponse {
        // OkHttp's string() reads and consumes the whole body, so it can be read only once per
        // response.
        return AccountTokenResponse.fromJson(body.string())
    }

    fun migrateToken(refreshTokenV1: String): ApiResult {
        val body = RequestBodies.jsonRequestBody {
            addRefreshTokenBody(refreshTokenV1, this)
        }
        val url = accountHttpClient.baseUrl.plus("/migrate")
        val request: Request = Request.Builder()
            .url(url)
            .post(body)
            .build()

        return ApiCalls.callWithBaseClient(accountHttpClient, request) { response ->
            mapMigrateResponse(response)
        }
    }
}
