/*
 * Declares the contract for storing the dynamic configuration on disk: where the zip lives, the
 * configuration last loaded, and the load, unzip and clear operations. load reports its outcome as
 * a sealed Result. A Failure always carries a load exception subclass, which tells a missing
 * unpacked folder apart from a parse error.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.dynamic_configuration_synchronization_storage_file

import androidx.annotation.Keep
import app.navigation5.DynamicConfiguration
import java.io.File

internal interface DynamicConfigurationSynchronizationStorageFile {

    // region Public API

    val zipFile: File

    val configuration: DynamicConfiguration?

    fun load(): Result

    fun unzip(): Boolean

    fun clear()

    // endregion

    // region Public Types

    sealed class Result {
        data class Success(val dynamicConfiguration: DynamicConfiguration) : Result()
        data class Failure(val exception: DynamicConfigurationLoadException) : Result()
    }

    @Keep
    abstract class DynamicConfigurationLoadException(message: String? = null, cause: Throwable? = null) : Exception(message, cause)

    @Keep
    class DynamicConfigurationFolderDoesNotExistException : DynamicConfigurationLoadException()

    @Keep
    class DynamicConfigurationParsingException(message: String? = null, cause: Throwable? = null) :
        DynamicConfigurationLoadException(message, cause)

    // endregion
}
