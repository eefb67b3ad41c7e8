/*
 * Saves one Configuration2, the layout settings, and loads it back.
 */
package app.configuration

interface ConfigurationStorage {
    fun save(configuration: Configuration2)

    fun load(): Configuration2
}
