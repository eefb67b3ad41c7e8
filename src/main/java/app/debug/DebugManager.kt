package app.debug

/**
 * Debug settings of the dynamic screens (the dynscreen area implements it). Here only the part
 * that routes the JSON requests.
 */
interface DebugManager {
    val debugConfig: DebugConfig

    interface DebugConfig {
        /** The debug configuration chosen in place of the downloaded one; null when none. */
        val override: String?

        /** Asset folder holding the files of that configuration; null when none. */
        val assetsPatchName: String?
    }
}
