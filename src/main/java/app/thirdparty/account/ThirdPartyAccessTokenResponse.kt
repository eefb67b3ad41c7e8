/*
 * Holds the result of a third-party sign-in, read either from a JSON response body or from the
 * query of a redirect URL. Each parser fills one of two shapes: a conflict carrying a connection
 * code with empty token fields, or a token set with an empty connection code. toSessionToken
 * copies the token fields into a StoredAccountToken.
 */
package app.thirdparty.account

import app.auth.StoredAccountToken
import org.json.JSONObject

data class ThirdPartyAccessTokenResponse(
    val accessToken: String,
    val conflict: Boolean,
    val connectionCode: String,
    val expiryMs: Long,
    val expiresInMs: Long,
    val refreshToken: String,
    val tokenType: String,
    val userId: String
) {
    companion object {
        fun parseJsonResponse(stringifiedJson: String): ThirdPartyAccessTokenResponse {
            val jsonBody = JSONObject(stringifiedJson)
            // optBoolean yields false when "conflict" is missing or not readable as a boolean, so
            // such bodies take the token branch. In that branch, every getString and getLong
            // throws JSONException if its key is absent.
            if (jsonBody.optBoolean("conflict")) {
                val connectionCode = jsonBody.getString("connection_code")
                val expiry = jsonBody.getLong("expiry")
                val expiresIn = jsonBody.getLong("expires_in")
                val userId = jsonBody.getString("user_id")
                // Even in a conflict, expiry, expires_in and user_id are still required.
                return ThirdPartyAccessTokenResponse("", true, connectionCode, expiry, expiresIn, "", "", userId)
            } else {
                val accessToken = jsonBody.getString("access_token")
                val expiry = jsonBody.getLong("expiry")
                val expiresIn = jsonBody.getLong("expires_in")
                val refreshToken = jsonBody.getString("refresh_token")
                val tokenType = jsonBody.getString("token_type")
                val userId = jsonBody.getString("user_id")
                return ThirdPartyAccessTokenResponse(accessToken, false, "", expiry, expiresIn, refreshToken, tokenType, userId)
            }
        }

        fun parseRedirectUrl(redirectUrl: String): ThirdPartyAccessTokenResponse {
            // Each lookbehind captures the value after its key, up to the next & or whitespace,
            // with no URL decoding. For example, "cb?access_token=abc&expiry=100&expires_in=60"
            // yields "abc", "100" and "60".
            val accessTokenRegex = Regex("(?<=access_token=)([^&\\s]+)")
            val connectionCodeRegex = Regex("(?<=connection_code=)([^&\\s]+)")
            val conflictRegex = Regex("(?<=conflict=)([^&\\s]+)")
            val expiryRegex = Regex("(?<=expiry=)([^&\\s]+)")
            val expiresInRegex = Regex("(?<=expires_in=)([^&\\s]+)")
            val refreshTokenRegex = Regex("(?<=refresh_token=)([^&\\s]+)")
            val tokenTypeRegex = Regex("(?<=token_type=)([^&\\s]+)")
            val userIdRegex = Regex("(?<=user_id=)([^&\\s]+)")

            val accessTokenMatchResult = accessTokenRegex.find(redirectUrl)
            val connectionCodeMatchResult = connectionCodeRegex.find(redirectUrl)
            val conflictingResult = conflictRegex.find(redirectUrl)
            val expiryMatchResult = expiryRegex.find(redirectUrl)
            val expiresInMatchResult = expiresInRegex.find(redirectUrl)
            val refreshTokenMatchResult = refreshTokenRegex.find(redirectUrl)
            val tokenTypeMatchResult = tokenTypeRegex.find(redirectUrl)
            val userIdMatchResult = userIdRegex.find(redirectUrl)

            // The conflict shape needs both keys present. The flag is whatever toBoolean reads,
            // which is true only for "true" in any letter case, and the numeric fields are set to
            // 0.
            if (conflictingResult != null && connectionCodeMatchResult != null) {
                val isConflicting = conflictingResult.value.toBoolean()
                return ThirdPartyAccessTokenResponse("", isConflicting, connectionCodeMatchResult.value, 0, 0, "", "", "")
            }

            val accessToken = accessTokenMatchResult?.value.toString()
            // expiry and expires_in are mandatory here: a missing key throws NullPointerException,
            // and a non-numeric value throws NumberFormatException.
            val expiry = expiryMatchResult!!.value.toLong()
            val expiresIn = expiresInMatchResult!!.value.toLong()
            val refreshToken = refreshTokenMatchResult?.value.toString()
            val tokenType = tokenTypeMatchResult?.value.toString()
            val userId = userIdMatchResult?.value.toString()

            return ThirdPartyAccessTokenResponse(accessToken, false, "", expiry, expiresIn, refreshToken, tokenType, userId)
        }
    }

    /**
     * conflict and connectionCode are not carried into the stored token.
     */
    fun toSessionToken(): StoredAccountToken = StoredAccountToken(
        accessToken = accessToken,
        refreshToken = refreshToken,
        expiresInMs = expiresInMs,
        expiryMs = expiryMs,
        userId = userId,
        tokenType = tokenType
    )
}
