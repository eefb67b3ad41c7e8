package app.scheduling

/**
 * Scheduler I/F
 */
internal interface TaskScheduler {

    /**
     * @param jobId - id to associate with the command, used to cancel it
     * @param delayInMs - milliseconds to wait before execution
     * @param onTimeout - block (should be quick) to execute
     */
    fun schedule(
        jobId: String,
        delayInMs: Long,
        onTimeout: () -> Unit
    ): ScheduledTask
}
