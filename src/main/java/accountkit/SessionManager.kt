package accountkit

/**
 * Session state management.
 *
 * Exposes session state changes to interested consumers.
 */
interface SessionManager {

    /**
     * Represents the state of the user's session.
     */
    sealed interface SessionState {
        /**
         * There is no active session.
         */
        data object SessionStateNone : SessionState {
            override fun toString(): String {
                return "None"
            }
        }

        /**
         * The session is valid and the access token is ready to use.
         *
         * @property value the current access token
         * @property expiresInMs remaining token lifetime in milliseconds
         * @property expiryMs absolute expiry timestamp in milliseconds
         * @property type token type
         */
        data class SessionValid(
            val value: String,
            val expiresInMs: Long,
            val expiryMs: Long,
            val type: String,
        ) : SessionState {
            /**
             * expiresInMs is a span and expiryMs an absolute timestamp; one hour of remaining life
             * is 3 600 000 ms.
             */
            override fun toString() =
                "Valid(value=$value, expiresInMs=$expiresInMs, expiryMs=$expiryMs, type=$type)"
        }

        /**
         * The session has become unrecoverable and requires re-authentication.
         *
         * @property value the last known access token
         * @property expiresInMs remaining token lifetime in milliseconds
         * @property expiryMs absolute expiry timestamp in milliseconds
         * @property type token type
         */
        data class SessionUnrecoverable(
            val value: String,
            val expiresInMs: Long,
            val expiryMs: Long,
            val type: String,
        ) : SessionState {
            /**
             * Keeps the same four fields as SessionValid, so the last token and its timing stay
             * readable after the session fails.
             */
            override fun toString() =
                "Unrecoverable(value=$value, expiresInMs=$expiresInMs, expiryMs=$expiryMs, type=$type)"
        }
    }

    /**
     * Nullable even though SessionStateNone exists, so both null and None can mean no session;
     * refreshState() never returns null.
     */
    fun value(): SessionState?

    /**
     * Listener for session state changes.
     */
    interface SessionListener {
        // Receives null too, so a when on the state needs a null branch besides the three sealed
        // cases.
        fun onStateChanged(state: SessionState?)
    }

    fun addListener(listener: SessionListener)

    fun removeListener(listener: SessionListener)

    fun refreshState(): SessionState
}
