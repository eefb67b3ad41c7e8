/*
 * Models linking as sealed events under LanraLio that share one id. Each also keeps a private
 * provider id that no outside code can read; the completion adds a user id and the failure an
 * error string.
 */
package app.lanralio

sealed class LinkOperation(
    val lanraLioId: String,
) : LanraLio() {
    sealed class LinkStep(
        lanraLioId: String,
    ) : LinkOperation(lanraLioId) {
        class LinkRequest(
            lanraLioId: String,
            private val authProviderId: String
        ) : LinkStep(lanraLioId)
        class LinkCompletion(
            lanraLioId: String,
            val mwmUserId: String,
            private val authProviderId: String,
        ) : LinkStep(lanraLioId)
        class LinkFailure(
            lanraLioId: String,
            val sdkMessageError: String,
            private val authProviderId: String,
        ) : LinkStep(lanraLioId)
    }
}
