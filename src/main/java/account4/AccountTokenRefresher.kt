/*
 * Sends a refresh token to the account service's token refresh endpoint and returns an ApiResult,
 * with a successful body turned into an AccountTokenResponse.
 */
package account4

import app.network.AccountHttpClient
import app.network.ApiResult
import app.network.RequestBodies
import app.network.callWithBaseClient
import app.network.parseResponse
import okhttp3.Request

/** Performs token refresh calls against the account service. */
class AccountTokenRefresher(
    private val httpClient: AccountHttpClient
) {

    fun refreshAccessToken(refreshToken: String): ApiResult {
        val body = RequestBodies.jsonRequestBody {
            put("refresh_token", refreshToken)
        }

        val request = Request.Builder()
            .url("${httpClient.baseUrl}/token/refresh")
            .post(body)
            .build()

        // The response body is read as one string and handed to AccountTokenResponse.fromJson.
        return httpClient.callWithBaseClient(request) { response ->
            parseResponse(response) { body ->
                AccountTokenResponse.fromJson(body.string())
            }
        }
    }

}
