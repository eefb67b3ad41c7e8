package activityhost

/**
 * Holds the push action that opened the app until the home screen consumes it.
 */
interface DistantNotificationTrampoline {
    /** Dispatches the pending push action, if any; true when one was dispatched. */
    fun consumePendingAction(): Boolean
}
