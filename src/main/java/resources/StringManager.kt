package resources

import androidx.annotation.StringRes

/**
 * Reads the app's string resources, formatted with the given argument where one is passed.
 */
interface StringManager {
    fun getStringOrDefault(@StringRes id: Int, stringVar: String): String

    fun getString(@StringRes id: Int): String

    fun getString(@StringRes id: Int, formatArg: Int): String
}
