package app.analytics.events

/**
 * The app-facing side of the dynamic-screen configuration sync: the start asks it to sync and
 * waits for SYNCHRONIZED.
 */
interface SolleVikSynchroManager {
    val status: SyncState
    fun start()
    fun addListener(listener: SyncListener)

    enum class SyncState { IDLE, SYNCHRONIZING, SYNCHRONIZED }

    fun interface SyncListener {
        fun onSyncChanged()
    }
}
