package app.dynamicconfig

import app.analytics.events.AnalyticsListener.ConfigurationFailureType
import app.navigation5.DynamicConfiguration

/**
 * Keeps the dynamic configuration in sync with the server and tells listeners when its status
 * changes.
 */
interface ConfigurationSyncManager {

    enum class SynchronizationTrigger {
        APPLICATION_SYNCHRONIZATION_CALL,
        ON_BOARDING_MARKED_COMPLETED,
        RETRY_BUTTON_CLICKED,
    }

    enum class Status {
        IDLE,
        SYNCHRONIZING,
        SYNCHRONIZED,
    }

    interface SynchronizationListener {
        fun onStatusChanged(previousStatus: Status, failureType: ConfigurationFailureType?)
    }

    /** The listener form the placement manager adds. */
    interface StatusListener : SynchronizationListener

    /** The listener form the placement starter registers. */
    interface Listener : SynchronizationListener {
        fun onConfigurationStatusChanged(previousStatus: Status, failureType: ConfigurationFailureType?)

        override fun onStatusChanged(previousStatus: Status, failureType: ConfigurationFailureType?) =
            onConfigurationStatusChanged(previousStatus, failureType)
    }

    fun synchronize(trigger: SynchronizationTrigger)

    fun getConfiguration(): DynamicConfiguration?

    fun addSynchronizationListener(listener: SynchronizationListener)

    fun removeSynchronizationListener(listener: SynchronizationListener)

    fun getStatus(): Status

    // Names the callers use for the members above.
    fun addListener(listener: StatusListener) = addSynchronizationListener(listener)

    fun registerListener(listener: Listener) = addSynchronizationListener(listener)

    fun getDynamicConfiguration(): DynamicConfiguration? = getConfiguration()

    fun getCurrentConfiguration(): DynamicConfiguration? = getConfiguration()

    fun requireConfiguration(): DynamicConfiguration? = getConfiguration()
}
