package app.scheduling

/**
 * Representation of an execute-once scheduled task
 */
internal abstract class ScheduledTask(
    private val taskId: String,
    private val delayMillis: Long,
    private val block: () -> Unit
) {

    /**
     * Cancel the task
     */
    abstract fun cancel()
}
