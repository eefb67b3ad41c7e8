/*
 * Models consent as sealed events under LanraLio that share one id: a request with nothing else, a
 * completion that adds a user id, and a failure that adds an error string.
 */
package app.lanralio

sealed class ConsentOperation(
    val lanraLioId: String,
) : LanraLio() {
    sealed class ConsentStep(
        lanraLioId: String
    ) : ConsentOperation(lanraLioId) {
        class ConsentRequest(
            lanraLioId: String,
        ) : ConsentStep(lanraLioId)
        class ConsentCompletion(
            lanraLioId: String,
            val mwmUserId: String,
        ) : ConsentStep(lanraLioId)
        class ConsentFailure(
            lanraLioId: String,
            val sdkMessageError: String,
        ) : ConsentStep(lanraLioId)
    }
}
