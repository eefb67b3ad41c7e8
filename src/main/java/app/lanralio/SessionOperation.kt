/*
 * Models session events as sealed classes under LanraLio that carry an id, a user id and a refresh
 * token; the token leaf adds an access token and the failure an error string.
 */
package app.lanralio

sealed class SessionOperation(
    val lanraLioId: String,
    val mwmUserId: String,
    val refreshToken: String,
) : LanraLio() {
    /**
     * Takes refreshToken before mwmUserId, the reverse of the root's order; both are Strings, so a
     * swap still compiles, and leaves must pass refreshToken second.
     */
    sealed class SessionStep(
        lanraLioId: String,
        refreshToken: String,
        mwmUserId: String
    ) : SessionOperation(lanraLioId, mwmUserId, refreshToken) {
        class SessionStepRequest(
            lanraLioId: String,
            mwmUserId: String,
            refreshToken: String,
        ) : SessionStep(lanraLioId, refreshToken, mwmUserId)
        class SessionStepToken(
            lanraLioId: String,
            mwmUserId: String,
            refreshToken: String,
            val accessToken: String
        ) : SessionStep(lanraLioId, refreshToken, mwmUserId)
        class SessionStepFailure(
            lanraLioId: String,
            mwmUserId: String,
            refreshToken: String,
            val sdkMessageError: String
        ) : SessionStep(lanraLioId, refreshToken,  mwmUserId)
    }
}
