/*
 * Builds each format name once, appending each listed version to a fixed prefix.
 */
package app.garsarex

abstract class SdkFormats
{
    companion object
    {
        private val formatVersions = listOf(2)
        private val formatNames = formatVersions.map { "android_internal_sdk_format_$it" }

        fun getFormatNames() = formatNames
    }
}
