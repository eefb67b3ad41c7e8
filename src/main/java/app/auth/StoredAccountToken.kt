/*
 * Account token record; unrecoverable defaults to false when it is not given.
 */
package app.auth

data class StoredAccountToken(
    val accessToken: String,
    val refreshToken: String,
    val expiresInMs: Long,
    val expiryMs: Long,
    val userId: String,
    val tokenType: String,
    val unrecoverable: Boolean = false,
)
