/*
 * Models user token events as sealed classes under LanraLio that carry an id, a user id and a push
 * token; only the failure adds a field, an error string.
 */
package app.lanralio

sealed class TokenOperation(
    val lanraLioId: String,
    val mwmUserId: String,
    val pushToken: String
) : LanraLio() {
    /**
     * Takes pushToken before mwmUserId, the reverse of the root's order; both are Strings, so
     * leaves must pass pushToken second or the values swap silently.
     */
    sealed class UserTokenOperation(
        lanraLioId: String,
        pushToken: String,
        mwmUserId: String
    ) : TokenOperation(lanraLioId, mwmUserId, pushToken) {
        class UserTokenRequest(
            lanraLioId: String,
            mwmUserId: String,
            pushToken: String,
        ) : UserTokenOperation(lanraLioId, pushToken, mwmUserId)
        class UserTokenRefresh(
            lanraLioId: String,
            mwmUserId: String,
            pushToken: String,
        ) : UserTokenOperation(lanraLioId, pushToken, mwmUserId)
        class UserTokenFailure(
            lanraLioId: String,
            mwmUserId: String,
            pushToken: String,
            val sdkMessageError: String,
        ) : UserTokenOperation(lanraLioId, pushToken, mwmUserId)
    }
}
