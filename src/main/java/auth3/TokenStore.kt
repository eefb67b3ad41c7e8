package auth3

/** The refresh token left by the v1 kit, read once for migration. */
interface TokenStore {
    val refreshToken: String?

    fun clearV1Token()
}
