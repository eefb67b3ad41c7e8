/*
 * Failure outcome carrying a readable message and an optional underlying cause.
 */
package app.push

class ErrorResult(
    val message: String,
    private val cause: Throwable?
) : Result()
