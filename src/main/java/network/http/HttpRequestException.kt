/*
 * Exception for failed HTTP calls, with an optional underlying cause.
 */
package network.http

internal class HttpRequestException(
        message: String,
        cause: Throwable? = null
) : Exception(
        message,
        cause
)
