/*
 * Models provider events as sealed classes under LanraLio that share one id: a refresh with a
 * refresh token, an auth with a user id and an access token, and a failure that keeps the refresh
 * token plus an error string.
 */
package app.lanralio

sealed class ProviderOperation(
    val lanraLioId: String,
) : LanraLio() {
    sealed class ProviderStep(
        lanraLioId: String
    ) : ProviderOperation(lanraLioId) {
        class ProviderStepRefresh(
            lanraLioId: String,
            val v1RefreshToken: String,
        ) : ProviderStep(lanraLioId)
        class ProviderStepAuth(
            lanraLioId: String,
            val mwmUserId: String,
            val accessToken: String
        ) : ProviderStep(lanraLioId)
        class ProviderStepFailure(
            lanraLioId: String,
            val v1RefreshToken: String,
            val sdkMessageError: String,
        ) : ProviderStep(lanraLioId)
    }
}
