/*
 * A successful API result holding the status and whatever the transform returned.
 */
package app.network

data class SuccessResult(private val status: HttpStatus, val data: Any?) : ApiResult(status) {
    override fun toString(): String = "Success(status=$status, data=$data)"
}
