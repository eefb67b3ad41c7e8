/*
 * Maps the HTTP codes the API uses to named statuses, and fromCode returns UNKNOWN for any code
 * not listed, such as 302.
 */
package app.network

enum class HttpStatus(val code: Int) {
    SUCCESS(200),
    BAD_REQUEST(400),
    UNAUTHORIZED(401),
    FORBIDDEN(403),
    NOT_FOUND(404),
    NOT_ACCEPTABLE(406),
    CONFLICT(409),
    GONE(410),
    LOCKED(423),
    INTERNAL_SERVER_ERROR(500),
    UNKNOWN(-1);

    companion object {
        fun fromCode(code: Int) = values().find { it.code == code } ?: UNKNOWN
    }
}
