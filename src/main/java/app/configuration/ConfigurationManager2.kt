/*
 * Holds the current Configuration2 in memory, loaded once from storage at construction.
 * updateConfiguration replaces it, persists it and then notifies listeners in registration order;
 * getConfiguration returns the in-memory value without reading storage again.
 */
package app.configuration

internal class ConfigurationManager2(
    private val configurationStorage: ConfigurationStorage
): ConfigurationManager {

    private val listeners = ArrayList<ConfigurationManager.ConfigurationListener>()
    private var configuration: Configuration2 = configurationStorage.load()

    /**
     * Duplicate registrations are ignored, so each listener is notified once per update.
     */
    override fun addListener(listener: ConfigurationManager.ConfigurationListener) {
        if (listener in listeners) {
            return
        }

        listeners.add(listener)
    }

    override fun removeListener(listener: ConfigurationManager.ConfigurationListener) {
        listeners.remove(listener)
    }

    /**
     * Memory is set before saving and notifying, so a listener that calls getConfiguration sees
     * the new value.
     */
    override fun updateConfiguration(configuration: Configuration2) {
        this.configuration = configuration
        configurationStorage.save(configuration)
        listeners.forEach { listener -> listener.onConfigurationChanged(configuration) }
    }

    override fun getConfiguration(): Configuration2 {
        return configuration
    }
}
