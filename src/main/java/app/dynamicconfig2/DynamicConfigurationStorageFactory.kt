/*
 * Builds the file-backed dynamic configuration storage from collaborators taken from AppContainer,
 * rooted in the app's private files directory. Each call to createStorageFile builds a new
 * instance, so callers that need one shared storage must keep the result themselves. AppContainer
 * must already hold an app context, because createStorageFile reads filesDir from it.
 */
package app.dynamicconfig2

import app.di.AppContainer
import com.ralvalor.android.sdk.dynamic_screen.internal.dynamic_configuration_synchronization_storage_file.DynamicConfigurationFileStorage
import com.ralvalor.android.sdk.dynamic_screen.internal.dynamic_configuration_synchronization_storage_file.DynamicConfigurationSynchronizationStorageFile
import config.dynamic.StorageFactory

internal class DynamicConfigurationStorageFactory {
    fun createStorageFile(): DynamicConfigurationSynchronizationStorageFile {
        val debugManager = AppContainer.getDebugManager()
        val storageDirectory = AppContainer.appContext.filesDir
        // A new StorageFactory is built on every call, and its product is passed in as the
        // configuration parser manager.
        val synchronizationStorage = StorageFactory().create()
        val sdkVersionManager = AppContainer.getSdkVersionManager()
        val zipManager = AppContainer.getZipManager()
        return DynamicConfigurationFileStorage(
            debugManager = debugManager,
            internalStorageApplicationFilesDir = storageDirectory,
            dynamicConfigurationParserManager = synchronizationStorage,
            sdkVersionManager = sdkVersionManager,
            zipManager = zipManager,
        )
    }
}
