/*
 * Builds a DynamicConfigParser that reads its page files directly from disk; each call to create
 * makes a new parser and resolver.
 */
package config.dynamic

import java.io.File

class StorageFactory {
    fun create(): ConfigurationSyncStorage {
        return DynamicConfigParser(createResolver())
    }

    private fun createResolver(): DynamicConfigParser.PageFileResolver {
        return FileNameResolver()
    }

    private class FileNameResolver : DynamicConfigParser.PageFileResolver {
        override fun resolveFile(folder: File, fileName: String): String {
            // Reads the whole file as UTF-8 text; a missing or unreadable file throws instead of
            // yielding an empty string.
            return File(folder, fileName).readText()
        }
    }
}
