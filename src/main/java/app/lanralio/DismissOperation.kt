/*
 * Models dismissal as sealed events under LanraLio, each holding only an id; the request and
 * completion add nothing, while the failure adds an error string.
 */
package app.lanralio

sealed class DismissOperation(
    val lanraLioId: String,
) : LanraLio() {
    sealed class DismissStep(
        lanraLioId: String,
    ) : DismissOperation(lanraLioId) {
        class DismissRequest(
            lanraLioId: String
        ) : DismissStep(lanraLioId)
        class DismissComplete(
            lanraLioId: String
        ) : DismissStep(lanraLioId)
        class DismissFailure(
            lanraLioId: String,
            val sdkMessageError: String,
        ) : DismissStep(lanraLioId)
    }
}
