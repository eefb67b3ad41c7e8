package ledger

interface TokenProvider {
    fun getToken(): AccessToken?
    fun getSessionToken(): AccessToken?

    /**
     * Pairs an access token with its token type.
     */
    data class AccessToken(val accessToken: String, val tokenType: String)
}
