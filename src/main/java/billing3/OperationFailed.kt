/*
 * Records a failed store operation, its elapsed time and error message.
 */
package billing3

data class OperationFailed(
    override val lanraLioId: String,
    override val storeServiceOperationId: String,
    val elapsedMsSinceStarted: Long,
    val storeServiceErrorMessage: String
) : OperationOutcome
