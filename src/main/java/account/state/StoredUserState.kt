/*
 * Holds the user's persisted account state as immutable values: an identity, a status, a deletion
 * countdown, optional email details and linked providers.
 */
package account.state

import accountkit.Identity
import java.util.UUID

/**
 * Data model representing the stored state of the user
 */
data class StoredUserState(
    val identity: Identity,
    val status: String,
    val deletionCountDownDays: Int,
    val emailInfo: EmailInfo?,
    val providers: List<ThirdPartyProvider>
) {
    data class EmailInfo(val email: String, val isVerified: Boolean)

    data class ThirdPartyProvider(val provider: String, val providerUserId: String, val createdAt: Long, val updateAt: Long)

    companion object StoredUserStateFactory {
        /**
         * Each call makes a new random UUID session id, so two initial states never share a
         * session; remoteId defaults to null.
         */
        fun createInitialState(remoteId: String? = null): StoredUserState {
            return StoredUserState(
                identity = Identity(sessionId = UUID.randomUUID().toString(), remoteId = remoteId),
                status = "", // must be initialized.
                deletionCountDownDays = 0,
                emailInfo = null,
                providers = emptyList()
            )
        }
    }
}
