/*
 * A failed API result carrying its HTTP status, an error kind and a readable message.
 */
package app.network

data class ApiError(val status: HttpStatus, val kind: String, val message: String) :
    ApiResult(status = status) {

    override fun toString(): String = "Error(status=$status, kind=$kind, message=$message)"

    companion object
}
