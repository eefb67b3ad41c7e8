/*
 * Models redirects as sealed events under LanraLio that share one id: a start with nothing else, a
 * target that adds a destination URL, and a failure that adds an error string.
 */
package app.lanralio

sealed class RedirectOperation(
    val lanraLioId: String
) : LanraLio() {
    sealed class RedirectStep(
        lanraLioId: String
    ) : RedirectOperation(lanraLioId) {
        class RedirectStart(
            lanraLioId: String,
        ) : RedirectStep(lanraLioId)
        class RedirectTarget(
            lanraLioId: String,
            val destinationUrl: String,
        ) : RedirectStep(lanraLioId)
        class RedirectFailure(
            lanraLioId: String,
            val sdkMessageError: String,
        ) : RedirectStep(lanraLioId)
    }
}
