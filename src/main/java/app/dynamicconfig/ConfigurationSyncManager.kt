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

    enum class SynchronizationStatus {
        IDLE,
        SYNCHRONIZING,
        SYNCHRONIZED,
    }

    interface SynchronizationListener {
        fun onStatusChanged(previousStatus: SynchronizationStatus, failureType: ConfigurationFailureType?)
    }

    fun synchronize(trigger: SynchronizationTrigger)

    fun getConfiguration(): DynamicConfiguration?

    fun addSynchronizationListener(listener: SynchronizationListener)

    fun removeSynchronizationListener(listener: SynchronizationListener)

    fun getStatus(): SynchronizationStatus
}
