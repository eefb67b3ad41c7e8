/*
 * Keeps one StoredAccountToken as a JSON string under a single SharedPreferences key and notifies
 * registered listeners whenever it is saved or cleared. getToken reads and parses that string, and
 * returns null when nothing is stored or the JSON cannot be parsed. saveToken and clear write with
 * commit before notifying, so listeners run after the preferences are updated. The preferences are
 * resolved through the Lazy on first use.
 */
package app.auth

import android.content.SharedPreferences
import org.json.JSONObject

public class SharedPrefsAccountTokenStore(
    private val sharedPreferences: Lazy<SharedPreferences>,
) : AccountTokenRepository {
    private val listeners: MutableList<AccountTokenRepository.AccountTokenListener> =
        mutableListOf()

    /**
     * A missing required key or a wrong value type makes JSONObject throw, and the catch turns any
     * such failure into null. The "unrecoverable" key is optional and defaults to false, so
     * entries without it still parse.
     */
    private fun deserialize(serialized: String?): StoredAccountToken? {
        if (serialized == null) {
            return null
        }
        try {
            val json = JSONObject(serialized)
            val accessToken = json.getString("access_token")
            val refreshToken = json.getString("refresh_token")
            val expiresInMs = json.getLong("expires_in_ms")
            val expiryMs = json.getLong("expiry_ms")
            val userId = json.getString("user_id")
            val tokenType = json.getString("token_type")
            val unrecoverable = json.optBoolean("unrecoverable", false)
            return StoredAccountToken(
                accessToken = accessToken,
                refreshToken = refreshToken,
                expiresInMs = expiresInMs,
                expiryMs = expiryMs,
                userId = userId,
                tokenType = tokenType,
                unrecoverable = unrecoverable,
            )
        } catch (e: Exception) {
            return null
        }
    }

    private fun notifyListeners(accountToken: StoredAccountToken?) {
        // Listeners run while the lock is held, but over a copy. A listener can therefore add
        // another listener during its callback without disturbing the loop, since the lock is
        // reentrant.
        synchronized(listeners) { listeners.toList().forEach { it.onAccountTokenChanged(accountToken) } }
    }

    /**
     * The key names must match the ones deserialize reads.
     */
    private fun serialize(accountToken: StoredAccountToken): String {
        val json = JSONObject()
        json.put("access_token", accountToken.accessToken)
        json.put("refresh_token", accountToken.refreshToken)
        json.put("expires_in_ms", accountToken.expiresInMs)
        json.put("expiry_ms", accountToken.expiryMs)
        json.put("user_id", accountToken.userId)
        json.put("token_type", accountToken.tokenType)
        json.put("unrecoverable", accountToken.unrecoverable)
        return json.toString()
    }

    override fun getToken(): StoredAccountToken? {
        val serializedTokenData = sharedPreferences.value.getString(TOKEN_PREFS_KEY, null)
        return deserialize(serializedTokenData)
    }

    override fun addListener(listener: AccountTokenRepository.AccountTokenListener) {
        synchronized(listeners) {
            // A listener that is already registered, by equality, is not added twice.
            if (!listeners.contains(listener)) {
                listeners.add(listener)
            }
        }
    }

    override fun saveToken(accountToken: StoredAccountToken) {
        val serializedAccountToken = serialize(accountToken)
        sharedPreferences.value.edit().putString(TOKEN_PREFS_KEY, serializedAccountToken).commit()
        notifyListeners(accountToken)
    }

    override fun clear() {
        sharedPreferences.value.edit().remove(TOKEN_PREFS_KEY).commit()
        // A null token tells listeners that the stored token was removed.
        notifyListeners(null)
    }

    companion object {
        private const val TOKEN_PREFS_KEY = "account2kit.account_token.1"
    }
}
