package app.debug

import android.util.Log

/**
 * Debug settings of the dynamic screens: the configuration routing of the JSON requests and the
 * synchronization switches.
 */
interface DebugManager {
    val debugConfig: DebugConfig

    /** The debug configuration under the name the storage reads. */
    val configuration: DebugConfig
        get() = debugConfig

    /** Switches of the configuration synchronization; none is on by default. */
    val settings: Settings
        get() = object : Settings {}

    /** The longest age of a stored configuration before the next application call fetches it. */
    fun storageAgeMillis(defaultMillis: Long): Long = defaultMillis

    interface DebugConfig {
        /** The debug configuration chosen in place of the downloaded one; null when none. */
        val override: String?

        /** Asset folder holding the files of that configuration; null when none. */
        val assetsPatchName: String?

        /** Logs a chosen debug configuration that the storage does not parse. */
        fun report() {
            override?.let { Log.w("DebugManager", "Debug configuration $it is not parsed; the stored one is used") }
        }
    }

    interface Settings {
        /** True while no configuration may be downloaded. */
        val isFetchDisabled: Boolean get() = false

        /** True when the next synchronization fetches whatever the network and the age say. */
        val isForceSync: Boolean get() = false

        /** True while debug settings are on: onboarding then stays replayable. */
        val enabled: Boolean get() = false

        /** Ends the one-shot switches once a fetch starts. */
        fun reset() {}
    }
}
