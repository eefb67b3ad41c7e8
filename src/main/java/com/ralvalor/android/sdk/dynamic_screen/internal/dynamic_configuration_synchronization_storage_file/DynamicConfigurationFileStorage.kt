/*
 * Keeps the dynamic configuration on disk under the app files directory. A zip sits in a root
 * folder, and ZipManager unpacks it into a subfolder. The JSON file in that subfolder is then
 * parsed into the configuration held in memory. load first asks debugMissingConfiguration for an
 * override, which reports through the debug manager and returns null, and then falls back to the
 * unpacked file. So unzip must have produced the subfolder before load can succeed. A parse
 * failure wipes the whole root folder, zip included.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.dynamic_configuration_synchronization_storage_file

import archive.ZipManager
import config.dynamic.ConfigurationSyncStorage
import app.debug.DebugManager
import app.navigation5.DynamicConfiguration
import app.sdkversion.SdkVersionManager
import java.io.File
import java.io.IOException

internal class DynamicConfigurationFileStorage(
    private val debugManager: DebugManager,
    private val internalStorageApplicationFilesDir: File,
    private val dynamicConfigurationParserManager: ConfigurationSyncStorage,
    private val sdkVersionManager: SdkVersionManager,
    private val zipManager: ZipManager,
) : DynamicConfigurationSynchronizationStorageFile {

    // region Internal Properties

    override var configuration: DynamicConfiguration? = null
        /**
         * Set by load on success and reset to null by clear, so readers see the last configuration
         * that parsed.
         */
        private set

    // endregion

    // region Internal API

    private fun debugMissingConfiguration(): DynamicConfiguration? {
        debugManager.configuration.report()
        return null // No debug configuration parsed
    }

    private fun getConfigurationFolder(): File {
        val rootFolder = rootFolder
        return File(rootFolder, DYNAMIC_CONFIGURATION_FOLDER_NAME)
    }

    /**
     * Each read creates the folder when it is missing, so the zip path and the unzip target have
     * an existing parent directory.
     */
    private val rootFolder: File
        get() {
            val fileDirectory = File(internalStorageApplicationFilesDir, "dynamic_screen_configuration")
            if (!fileDirectory.exists()) {
                fileDirectory.mkdirs()
            }
            return fileDirectory
        }

    override fun unzip(): Boolean {
        val dynamicConfigurationFile = zipFile
        val configurationFolder = getConfigurationFolder()
        return try {
            zipManager.unzip(dynamicConfigurationFile, configurationFolder)
        } catch (exception: IOException) {
            // An IOException from unpacking becomes a false result instead of being thrown, while
            // other exceptions propagate to the caller.
            false // ignored exception
        }
    }

    override val zipFile: File
        get() {
            val rootFolder = rootFolder
            return File(rootFolder, DYNAMIC_CONFIGURATION_FILE_ZIPPED_NAME)
        }

    override fun clear() {
        val rootFolder = rootFolder
        if (rootFolder.exists()) {
            // If recursive deletion fails, check throws IllegalStateException with the canonical
            // path, and configuration is left unchanged.
            val deletion = rootFolder.deleteRecursively()
            check(deletion) {
                "Delete rootFolder failed. ${rootFolder.canonicalPath}"
            }
        }
        configuration = null
    }

    override fun load(): DynamicConfigurationSynchronizationStorageFile.Result {
        val debugConfiguration = debugMissingConfiguration()
        if (debugConfiguration != null) {
            configuration = debugConfiguration
            return DynamicConfigurationSynchronizationStorageFile.Result.Success(
                debugConfiguration,
            )
        }

        val configurationFolder = getConfigurationFolder()
        // Nothing in this class creates this subfolder, so if it is missing, unzip has not
        // produced it or clear has removed it since.
        if (!configurationFolder.exists()) {
            return DynamicConfigurationSynchronizationStorageFile.Result.Failure(
                DynamicConfigurationSynchronizationStorageFile.DynamicConfigurationFolderDoesNotExistException(),
            )
        }

        val configurationFile = File(configurationFolder, DYNAMIC_CONFIGURATION_FILE_NAME)
        return try {
            val storedConfig = dynamicConfigurationParserManager.parse(configurationFile)

            configuration = storedConfig
            DynamicConfigurationSynchronizationStorageFile.Result.Success(storedConfig)
        } catch (jsonException: Exception) {
            clear()
            DynamicConfigurationSynchronizationStorageFile.Result.Failure(
                DynamicConfigurationSynchronizationStorageFile.DynamicConfigurationParsingException(
                    message = jsonException.message,
                    cause = jsonException,
                ),
            )
        }
    }

    // endregion

    // region Companion

    companion object {
        private const val DYNAMIC_CONFIGURATION_FOLDER_NAME = "ds3_dynamic_configuration"
        private const val DYNAMIC_CONFIGURATION_FILE_NAME = "ds3_dynamic_configuration.json"
        private const val DYNAMIC_CONFIGURATION_FILE_ZIPPED_NAME = "ds3_dynamic_configuration.zip"
    }

    // endregion
}
