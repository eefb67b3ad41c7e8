package app.push

/**
 * The outcome of a push action that completed.
 */
object SuccessResult : Result()
