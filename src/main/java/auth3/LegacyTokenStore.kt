/*
 * Serves a refresh token kept in one preference file, but hides it once a flag in a second
 * preference file is set; clearing only sets that flag and leaves the stored token untouched.
 */
package auth3

import android.content.SharedPreferences

class LegacyTokenStore(
    private val v1SharedPreferences: Lazy<SharedPreferences>,
    private val sharedPreferences: Lazy<SharedPreferences>,
) : TokenStore {

    // The v1 token is ignored once it has been marked as cleared
    override val refreshToken: String?
        get() {
            if (sharedPreferences.value.getBoolean(REFRESH_TOKEN_V1_CLEARED, false))
                return null
            return v1SharedPreferences.value.getString(REFRESH_TOKEN, null)
        }

    override fun clearV1Token() {
        // commit() writes synchronously before returning.
        sharedPreferences.value.edit().putBoolean(REFRESH_TOKEN_V1_CLEARED, true).commit()
    }

    companion object {

        private const val REFRESH_TOKEN = "refresh_token"
        private const val REFRESH_TOKEN_V1_CLEARED = "refresh_token_v1_cleared"
    }
}
