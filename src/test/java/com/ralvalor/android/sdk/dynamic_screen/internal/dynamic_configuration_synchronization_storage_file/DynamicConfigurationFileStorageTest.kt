/*
 * Exercises DynamicConfigurationFileStorage against a temporary folder. A helper writes a zip
 * archive to the storage's zipFile, unzip() expands it, and load() parses the result into a
 * Success or a Failure. The storage is built lazily over a DebugManager with no override or patch
 * name, the parser from StorageFactory, a fixed SDK version, and a zip manager from
 * ZipManagerFactory. Calls must come in the order download, unzip, load. The second test also
 * shows that a failed parse removes the unzipped folder, so a later load reports that no folder
 * exists.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.dynamic_configuration_synchronization_storage_file

import app.archive.ZipManagerFactory
import app.debug.DebugManager
import app.sdkversion.SdkVersionManager
import config.dynamic.StorageFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class DynamicConfigurationFileStorageTest {

    @get:Rule
    val folder = TemporaryFolder()

    /**
     * by lazy defers construction until first use, after the TemporaryFolder rule has created its
     * root; calling folder.newFolder() while the test class is being constructed would throw,
     * because the folder does not exist yet.
     */
    private val storage by lazy {
        DynamicConfigurationFileStorage(
            debugManager = object : DebugManager {
                override val debugConfig = object : DebugManager.DebugConfig {
                    // With both debug values null, the storage is given neither an override nor an
                    // assets patch name.
                    override val override: String? = null
                    override val assetsPatchName: String? = null
                }
            },
            internalStorageApplicationFilesDir = folder.newFolder(),
            dynamicConfigurationParserManager = StorageFactory().create(),
            sdkVersionManager = SdkVersionManager { "2.02.00" },
            zipManager = ZipManagerFactory().create(),
        )
    }

    /** Writes the archive the synchronization downloads where the storage unzips it from. */
    private fun download(configurationJson: String) {
        // use closes the ZipOutputStream, which writes the archive's central directory; an
        // unclosed stream would leave a file that cannot be read as a zip.
        ZipOutputStream(storage.zipFile.outputStream()).use { zip ->
            mapOf(
                "ds3_dynamic_configuration.json" to configurationJson,
                "home.json" to """{"type":"single_page_container","uuid":"pc1","page_uuid":"p1",
                    "page_filename":"p1.xml","orientation":"portrait",
                    "platform_dependant_properties":{"android_skus":[],"android_editor_version":"3"}}""",
                "p1.xml" to "<page/>",
            ).forEach { (name, text) ->
                zip.putNextEntry(ZipEntry(name))
                // Kotlin's toByteArray encodes the text as UTF-8.
                zip.write(text.toByteArray())
                zip.closeEntry()
            }
        }
    }

    @Test
    fun aDownloadedArchiveIsUnzippedAndLoaded() {
        // The JSON ties the parts together by id: the pack maps placement home to graph g1, whose
        // root and start target are page container pc1, which home.json declares with p1.xml as
        // its page.
        download(
            """{"uuid":"conf1","extra_keys":{},
               "navigation_graphs":[{"uuid":"g1","root_page_container_uuid":"pc1",
                 "navigation_target_to_page_container_uuid":{"start":"pc1"},"requirements":[]}],
               "navigation_pack":{"uuid":"pack1","placement_key_to_navigation_graph_uuid":{"home":"g1"}},
               "page_containers":[{"filename":"home.json"}]}"""
        )

        // load() reads what unzip() extracted, so it can only come after unzip() has reported
        // true.
        assertTrue(storage.unzip())
        val result = storage.load() as DynamicConfigurationSynchronizationStorageFile.Result.Success

        assertEquals("conf1", result.dynamicConfiguration.id)
        // A successful load also keeps the parsed configuration on the storage, where
        // configuration exposes it.
        assertEquals("conf1", storage.configuration?.id)
    }

    @Test
    fun aBrokenConfigurationIsClearedSoTheNextLoadFindsNoFolder() {
        // This configuration has only a uuid, with none of the navigation or page container fields
        // that the first test supplies.
        download("""{"uuid":"conf1"}""")
        storage.unzip()

        val failure = storage.load() as DynamicConfigurationSynchronizationStorageFile.Result.Failure
        assertTrue(failure.exception is DynamicConfigurationSynchronizationStorageFile.DynamicConfigurationParsingException)
        // After a parsing failure, nothing is kept on the storage.
        assertNull(storage.configuration)

        // The second load fails with a different exception because the first failure removed the
        // extracted folder, so a broken download is not parsed again.
        val next = storage.load() as DynamicConfigurationSynchronizationStorageFile.Result.Failure
        assertTrue(next.exception is DynamicConfigurationSynchronizationStorageFile.DynamicConfigurationFolderDoesNotExistException)
    }
}
