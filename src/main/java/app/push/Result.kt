/*
 * Closed base for outcomes such as SuccessResult and ErrorResult.
 */
package app.push

sealed class Result
