package account.worker

/** Runs account work off the caller's thread, one block at a time. */
internal interface TaskRunner {
    fun execute(block: () -> Unit)
}
