/*
 * Declares a two-method logger. The companion offers one shared forwarding instance, which
 * LedgerConfig uses when no logger is given.
 */
package ledger

interface Logger2 {
    fun logError(message: String, e: Exception?)
    fun logMessage(message: String)

    companion object {
        // Passes messages on to the delegate only when one is set
        private val FORWARDING = object : Logger2 {
            private var delegate: Logger2? = null

            override fun logError(message: String, e: Exception?) {
                // The safe call drops the message when no delegate is set.
                delegate?.logError(message, e)
            }

            override fun logMessage(message: String) {
                delegate?.logMessage(message)
            }
        }

        val forwarding: Logger2
            get() = FORWARDING
    }
}
