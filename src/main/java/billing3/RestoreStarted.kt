package billing3

/**
 * The SDK started a restore.
 */
data class RestoreStarted(override val lanraLioId: String) : OperationOutcome
