/*
 * Common base of SuccessResult and ApiError, holding the response's HTTP status privately.
 */
package app.network

sealed class ApiResult(private val status: HttpStatus)
