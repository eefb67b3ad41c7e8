/*
 * Exposes the developer-mode and session flags with their setters, and listeners that receive
 * onChanged callbacks.
 */
package developer.mode

interface DeveloperModeManager {
    val isDeveloperModeEnabled: Boolean

    val isSessionEnabled: Boolean

    fun addListener(developerModeListener: DeveloperModeListener)

    fun removeListener(developerModeListener: DeveloperModeListener)

    fun setSessionEnabled(enabled: Boolean)

    fun setDeveloperEnabled(enabled: Boolean)

    interface DeveloperModeListener {
        fun onChanged()
    }
}
