package app.scheduling

/**
 * Scheduler I/F
 */
internal interface TaskScheduler {

    /**
     * @param id - id to associate with the command, used to cancel it
     * @param delayMillis - milliseconds to wait before execution
     * @param block - block (should be quick) to execute
     */
    fun schedule(
        id: String,
        delayMillis: Long,
        block: () -> Unit
    ): ScheduledTask
}
