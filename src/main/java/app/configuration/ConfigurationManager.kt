/*
 * Holds the current Configuration2, lets callers replace it, and passes each new value to
 * registered listeners.
 */
package app.configuration

interface ConfigurationManager {
    fun addListener(listener: ConfigurationListener)

    fun removeListener(listener: ConfigurationListener)

    fun updateConfiguration(configuration: Configuration2)

    fun getConfiguration(): Configuration2

    interface ConfigurationListener {
        fun onConfigurationChanged(configuration: Configuration2)
    }
}
