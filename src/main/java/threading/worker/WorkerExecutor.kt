package threading.worker

/**
 * The ledger's worker: the executor that LedgerConfig builds with ExecutorFactory.
 */
typealias WorkerExecutor = threading.Executor2
