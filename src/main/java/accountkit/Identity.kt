package accountkit

/**
 * Account's identity
 */
data class Identity(
    /**
     * Account's session id
     */
    val sessionId: String,
    /**
     * Account's remote id, if any
     */
    val remoteId: String?,
)
