package clock

/**
 * The ledger's clock: the main-thread executor that its callbacks are posted to.
 */
typealias Clock = threading.main.MainExecutor
