package app.toast

/**
 * Shows a short message to the user.
 */
interface MessageSink {
    fun show(message: String)
}
