package billing3

/**
 * The SDK finished a restore after elapsedMs.
 */
data class RestoreSucceeded(override val lanraLioId: String, val elapsedMs: Long) : OperationOutcome
