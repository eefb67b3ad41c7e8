package threading.main

/**
 * Runs work on the main thread; the ledger uses it to tell whether its callbacks may run inline.
 */
interface MainExecutor {
    fun post(runnable: Runnable)

    fun isMainThread(): Boolean
}
