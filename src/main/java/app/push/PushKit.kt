package app.push

/**
 * The push kit seen from the app: the FCM token, its changes and the push events.
 */
interface PushKit {
    fun getToken(): String?

    fun addTokenListeners(listener: TokenListener)

    fun addEventListener(listener: PushEventListener)

    fun interface TokenListener {
        fun onTokenChanged(token: String)
    }
}
