package config.dynamic

import app.navigation5.DynamicConfiguration
import java.io.File

/**
 * Reads a stored dynamic configuration file into its model.
 */
interface ConfigurationSyncStorage {
    fun parse(dynamicConfigurationFile: File): DynamicConfiguration
}
