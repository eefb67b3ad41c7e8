/*
 * Exception for HTTP failures that can carry a cause and the status code.
 */
package http

open class HttpException(
    message: String, cause: Throwable? = null, val statusCode : Int? = null) : Exception(message, cause)
