/*
 * Defines general operation events keyed by operationId, with sealed outcomes. Progress and
 * Failure carry elapsed milliseconds, Failure also carries an error message, and Cancelled carries
 * only the id.
 */
package events

internal sealed class OperationEvent(val operationId: String) : Event {

    sealed class OperationOutcome(lanraLioId: String) : OperationEvent(lanraLioId) {

        class Progress(
            lanraLioId: String,
            val elapsedMillis: Long,
        ) : OperationOutcome(lanraLioId)

        class Cancelled(
            lanraLioId: String,
        ) : OperationOutcome(lanraLioId)

        class Failure(
            lanraLioId: String,
            val elapsedMillis: Long,
            val errorMessage: String,
        ) : OperationOutcome(lanraLioId)
    }
}
