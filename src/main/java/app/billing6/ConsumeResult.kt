package app.billing6

/**
 * Outcome of consuming one purchase at the store.
 */
sealed interface ConsumeResult {
    data object Consumed : ConsumeResult

    data class Failed(val message: String) : ConsumeResult
}
