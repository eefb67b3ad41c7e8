/*
 * Models account steps as a closed set of events under LanraLio: a request, a completion and a
 * failure. Each carries the same two ids, and only the failure adds an error string.
 */
package app.lanralio

sealed class AccountOperation(
    val lanraLioId: String,
    val mwmUserId: String
) : LanraLio() {
    sealed class AccountStep(
        lanraLioId: String,
        mwmUserId: String
    ) : AccountOperation(lanraLioId, mwmUserId) {
        class AccountStepRequest(
            lanraLioId: String,
            mwmUserId: String,
        ) : AccountStep(lanraLioId, mwmUserId)
        class AccountStepCompletion(
            lanraLioId: String,
            mwmUserId: String,
        ) : AccountStep(lanraLioId, mwmUserId)
        class AccountStepFailure(
            lanraLioId: String,
            mwmUserId: String,
            val sdkMessageError: String,
        ) : AccountStep(lanraLioId, mwmUserId)
    }
}
