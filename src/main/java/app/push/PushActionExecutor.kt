package app.push

/**
 * Carries out the destination of a push; the result completes when the destination is reached.
 */
interface PushActionExecutor {
    fun execute(destination: Destination): PendingResult
}
