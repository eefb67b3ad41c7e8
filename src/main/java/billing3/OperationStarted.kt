package billing3

/**
 * The store started loading purchases.
 */
data class OperationStarted(
    override val lanraLioId: String,
    override val storeServiceOperationId: String,
) : OperationOutcome
