package app.push

/**
 * Hears the push events: received, displayed, opened, dismissed and their errors.
 */
fun interface PushEventListener {
    fun onPushEvent(event: PushEvent)
}
