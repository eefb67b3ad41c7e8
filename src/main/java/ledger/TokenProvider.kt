package ledger

interface TokenProvider {
    val token: Token
    val sessionToken: Token

    /**
     * Pairs an access token with its token type.
     */
    data class Token(val accessToken: String, val tokenType: String)
}
