/*
 * Defines account-operation events keyed by an operation id. A sealed family of outcomes covers
 * progress, cancellation and failure. Only Progress and Failure carry elapsed milliseconds, and
 * only Failure carries an error message.
 */
package events

internal sealed class AccountOperationEvent(val operationId: String) : Event {

    sealed class AccountOperationOutcome(lanraLioId: String) : AccountOperationEvent(lanraLioId) {

        class Progress(
            lanraLioId: String,
            val elapsedMillis: Long,
        ) : AccountOperationOutcome(lanraLioId)

        class Cancelled(
            lanraLioId: String,
        ) : AccountOperationOutcome(lanraLioId)

        class Failure(
            lanraLioId: String,
            val elapsedMillis: Long,
            val errorMessage: String,
        ) : AccountOperationOutcome(lanraLioId)
    }
}
