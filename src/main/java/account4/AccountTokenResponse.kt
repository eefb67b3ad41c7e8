/*
 * Holds the token fields returned by the account service, built from a JSON string by fromJson and
 * converted into a StoredAccountToken by toAccountSession.
 */
package account4

import app.auth.StoredAccountToken
import org.json.JSONObject

/** Parsed token payload returned by the account service token endpoint. */
data class AccountTokenResponse(
    val userId: String,
    val accessToken: String,
    val refreshToken: String,
    val expiryMs: Long,
    val expiresInMs: Long,
    val tokenType: String
) {
    /**
     * Copies every field one-to-one with nothing recomputed, so expiryMs and expiresInMs keep
     * exactly what the server sent.
     */
    fun toAccountSession(): StoredAccountToken = StoredAccountToken(
            accessToken = accessToken,
            refreshToken = refreshToken,
            expiresInMs = expiresInMs,
            expiryMs = expiryMs,
            userId = userId,
            tokenType = tokenType
        )

    companion object {
        fun fromJson(stringifiedJson: String): AccountTokenResponse {
            // Each getter below throws JSONException if its key is missing or its value can't be
            // converted, so a partial payload fails the whole parse instead of yielding defaults.
            val obj = JSONObject(stringifiedJson)

            val userId = obj.getString("user_id")
            val accessToken = obj.getString("access_token")
            val refreshToken = obj.getString("refresh_token")
            val expiryMs = obj.getLong("expiry")
            val expiresInMs = obj.getLong("expires_in")
            val tokenType = obj.getString("token_type")

            return AccountTokenResponse(
                userId = userId,
                accessToken = accessToken,
                refreshToken = refreshToken,
                expiryMs = expiryMs,
                expiresInMs = expiresInMs,
                tokenType = tokenType
            )
        }
    }
}
