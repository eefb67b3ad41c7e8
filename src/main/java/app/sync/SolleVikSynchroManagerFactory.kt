/*
 * Adapts the configuration sync manager from AppContainer to the SolleVikSynchroManager interface.
 * status maps each of the three sync states to its namesake. start asks for a sync with the
 * application-call trigger. Each listener passed to addListener is wrapped, so every status change
 * reaches it as onSyncChanged. The factory builds a new adapter on each create call.
 */
package app.sync

import app.analytics.events.AnalyticsListener.ConfigurationFailureType
import app.analytics.events.SolleVikSynchroManager
import app.di.AppContainer
import app.dynamicconfig.ConfigurationSyncManager
import app.dynamicconfig.ConfigurationSyncManager.Status

class SolleVikSynchroManagerFactory {
    fun create(): SolleVikSynchroManager = ConfigurationSynchroManager(AppContainer.getConfigurationSyncManager())

    /**
     * The app-facing side of the configuration sync: start() asks for an application
     * synchronization, which fetches only when the stored configuration is stale.
     */
    private class ConfigurationSynchroManager(
        private val configurationSyncManager: ConfigurationSyncManager,
    ) : SolleVikSynchroManager {

        // The when has no else branch, so a new Status value will not compile here until it is
        // mapped.
        override val status: SolleVikSynchroManager.SyncState
            get() = when (configurationSyncManager.getStatus()) {
                Status.IDLE -> SolleVikSynchroManager.SyncState.IDLE
                Status.SYNCHRONIZING -> SolleVikSynchroManager.SyncState.SYNCHRONIZING
                Status.SYNCHRONIZED -> SolleVikSynchroManager.SyncState.SYNCHRONIZED
            }

        override fun start() {
            configurationSyncManager.synchronize(ConfigurationSyncManager.SynchronizationTrigger.APPLICATION_SYNCHRONIZATION_CALL)
        }

        override fun addListener(listener: SolleVikSynchroManager.SyncListener) {
            // The wrapper drops the previous status and the failure type. A listener added twice
            // is wrapped twice and told twice.
            configurationSyncManager.addSynchronizationListener(object : ConfigurationSyncManager.SynchronizationListener {
                override fun onStatusChanged(previousStatus: Status, failureType: ConfigurationFailureType?) {
                    listener.onSyncChanged()
                }
            })
        }
    }
}
