/*
 * Keeps one StoredUserState as a JSON string under a single SharedPreferences key and notifies
 * registered listeners after each save. load parses that string. When the value is absent,
 * unreadable or in the older format without an identity object, load builds a replacement and
 * saves it at once, so the next load finds the current format. save, reset and that write-back all
 * use the same serializer.
 */
package account.state

import accountkit.Identity
import android.content.SharedPreferences
import org.json.JSONArray
import org.json.JSONObject
import java.util.UUID

internal class UserStateStore(
    private val preferences: Lazy<SharedPreferences>,
) : UserStateRepository {

    /**
     * Guarded by synchronized on itself in addListener and notifyListeners.
     */
    private val listeners = mutableListOf<UserStateRepository.Listener>()

    override fun load(): StoredUserState {
        val json = preferences.value.getString(USER_STATE_STORE_KEY, null)
        val result = parseUserState(json)

        // newlyGenerated is true for a missing value, a parse failure and the legacy format, so
        // each is written back, and listeners are notified as with any save.
        if (result.newlyGenerated) {
            // Persist the freshly generated or migrated state
            save(result.storedUserState)
        }

        return result.storedUserState
    }

    override fun addListener(listener: UserStateRepository.Listener) {
        synchronized(listeners) {
            // Adding an equal listener again leaves one entry, so it is called once per save.
            if (!listeners.contains(listener)) {
                listeners.add(listener)
            }
        }
    }

    override fun save(userState: StoredUserState) {
        val userStateJSON = serializeUserState(userState)

        // Use synchronous commit
        preferences.value.edit().putString(USER_STATE_STORE_KEY, userStateJSON).commit()
        notifyListeners(userState)
    }

    override fun reset() {
        save(StoredUserState.createInitialState())
    }

    private fun parseUserState(json: String?): DeserializationResult {
        try {
            if (json == null) {
                return DeserializationResult(
                    StoredUserState.createInitialState(),
                    true
                )
            }

            val parsedUserState = JSONObject(json)

            val identity: Identity
            val newlyGenerated: Boolean

            // A missing session_id inside identity throws and sends the whole state to the
            // fresh-state fallback.
            if (parsedUserState.has("identity")) {
                val identityJson = parsedUserState.getJSONObject("identity")
                val sessionId = identityJson.getString("session_id")
                identity = if (identityJson.has("remote_id")) {
                    Identity(sessionId = sessionId, remoteId = identityJson.getString("remote_id"))
                } else {
                    Identity(sessionId = sessionId, remoteId = null)
                }
                newlyGenerated = false
            } else {
                // Legacy format: the former user id becomes the remote id of a new session
                val legacyUserId = parsedUserState.getString("user_id")
                // Example:
                // {"user_id":"u1","status":"s","deletion_count_down_days":3,"providers":[]} gives
                // a random session id with remoteId "u1", and load then rewrites it with an
                // identity object.
                identity = Identity(sessionId = UUID.randomUUID().toString(), remoteId = legacyUserId)
                newlyGenerated = true
            }

            // status, deletion_count_down_days and providers are required; a missing one throws
            // and everything stored, identity included, is replaced by a fresh state.
            val status = parsedUserState.getString("status")
            val deletionCountDownDays = parsedUserState.getInt("deletion_count_down_days")

            // optJSONObject returns null when email_info is absent, but once present both fields
            // inside are required.
            val emailInfo = parsedUserState.optJSONObject("email_info")?.run {
                StoredUserState.EmailInfo(
                    email = getString("email"),
                    isVerified = getBoolean("is_verified")
                )
            }

            val providers = mutableListOf<StoredUserState.ThirdPartyProvider>()
            val providersJson = parsedUserState.getJSONArray("providers")
            for (providerIndex in 0 until providersJson.length()) {
                providersJson.getJSONObject(providerIndex).run {
                    providers.add(
                        StoredUserState.ThirdPartyProvider(
                            provider = getString("provider"),
                            providerUserId = getString("provider_user_id"),
                            createdAt = getLong("created_at"),
                            updateAt = getLong("update_at")
                        )
                    )
                }
            }

            return DeserializationResult(
                StoredUserState(
                    identity = identity,
                    status = status,
                    deletionCountDownDays = deletionCountDownDays,
                    emailInfo = emailInfo,
                    providers = providers
                ),
                newlyGenerated
            )
        } catch (ex: Exception) {
            // Missing or corrupted data falls back to a fresh initial state.
            return DeserializationResult(
                StoredUserState.createInitialState(),
                true
            )
        }
    }

    private fun notifyListeners(userState: StoredUserState) {
        synchronized(listeners) {
            // Walking a copy lets a callback call addListener on the same thread; callbacks run on
            // the thread that called save, while the lock is held.
            listeners.toList().forEach { it.onUserStateChanged(userState) }
        }
    }

    private fun serializeUserState(userState: StoredUserState): String {
        val root = JSONObject()

        root.put("status", userState.status)
        root.put("deletion_count_down_days", userState.deletionCountDownDays)

        root.put("identity", JSONObject().apply {
            put("session_id", userState.identity.sessionId)
            // With org.json, putting a null value removes the key, so a null remote_id is left out
            // and reads back as null through the has check.
            put("remote_id", userState.identity.remoteId)
        })

        userState.emailInfo?.let {
            root.put("email_info", JSONObject().apply {
                put("email", it.email)
                put("is_verified", it.isVerified)
            })
        }

        root.put(
            "providers",
            JSONArray(
                userState.providers.map {
                    JSONObject().apply {
                        put("provider", it.provider)
                        put("provider_user_id", it.providerUserId)
                        put("created_at", it.createdAt)
                        put("update_at", it.updateAt)
                    }
                }
            )
        )

        return root.toString()
    }

    private data class DeserializationResult(
        val storedUserState: StoredUserState,
        val newlyGenerated: Boolean
    )

    companion object {
        /**
         * load reads only this key, so a different value would find nothing and start a new
         * session.
         */
        private const val USER_STATE_STORE_KEY: String = "account2kit.user_state.1"
    }
}
