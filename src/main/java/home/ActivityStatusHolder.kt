/*
 * Keeps one activity status in memory, starting at IDLE, and calls every registered listener's
 * no-argument onChanged only when the status changes to a different value, so listeners read
 * getStatus themselves.
 */
package home

import home.HomeActivityManager.ActivityStatus
import home.HomeActivityManager.ActivityStatusListener

internal class ActivityStatusHolder : HomeActivityManager {

    private val listeners = mutableListOf<ActivityStatusListener>()
    private var currentStatus = ActivityStatus.IDLE

    override fun removeListener(listener: ActivityStatusListener) {
        listeners.remove(listener)
    }

    override fun setStatus(status: ActivityStatus) {
        if (currentStatus == status) {
            return
        }
        currentStatus = status
        // Iterates a copy so a listener can add or remove listeners from inside its callback.
        listeners.toList().forEach { it.onChanged() }
    }

    override fun addListener(listener: ActivityStatusListener) {
        if (listener in listeners) {
            return
        }
        listeners += listener
    }

    override fun getStatus(): ActivityStatus = currentStatus
}
