/*
 * Writes a dynamic configuration into a temporary folder and parses it with the storage that
 * `StorageFactory` creates. `configuration.json` holds graph g1, the pack mapping placement "home"
 * to g1, and the list of page container files. `home.json` is container pc1, whose page file
 * p1.xml lies beside it. One test reads ids, requirements, SKUs and the page back; the other shows
 * that an unrecognised container type makes `parse` throw `IllegalStateException`.
 */
package config.dynamic

import app.navigation5.DynamicConfiguration
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class StorageFactoryTest {

    @get:Rule
    val folder = TemporaryFolder()

    /**
     * `containerType` fills the type field of `home.json`, the only value that differs between the
     * tests.
     */
    private fun writeConfiguration(containerType: String): File {
        val dir = folder.root
        File(dir, "home.json").writeText(
            """{"type":"$containerType","uuid":"pc1","page_uuid":"p1","page_filename":"p1.xml",
               "orientation":"portrait","platform_dependant_properties":{"android_skus":["sku.a","sku.b"],
               "android_editor_version":"3"}}"""
        )
        // The page file named by `page_filename` in `home.json`.
        File(dir, "p1.xml").writeText("<page/>")
        return File(dir, "configuration.json").apply {
            writeText(
                """{"uuid":"conf1","extra_keys":{},
                   "navigation_graphs":[{"uuid":"g1","root_page_container_uuid":"pc1",
                     "navigation_target_to_page_container_uuid":{"start":"pc1"},"requirements":["r1"]}],
                   "navigation_pack":{"uuid":"pack1","placement_key_to_navigation_graph_uuid":{"home":"g1"}},
                   "page_containers":[{"filename":"home.json"}]}"""
            )
        }
    }

    @Test
    fun aStoredConfigurationIsReadWithItsGraphsContainersAndPages() {
        val configuration = StorageFactory().create().parse(writeConfiguration("single_page_container"))

        assertEquals("conf1", configuration.id)
        // Placement "home" resolves to graph g1, whose root container pc1 is the one read from
        // `home.json`.
        val graph = configuration.navigationPack.placementKeyToNavigationGraph.getValue("home")
        assertEquals(listOf("r1"), graph.requirements)
        val container = configuration.getPageContainerForPlacement("home") as DynamicConfiguration.SinglePageContainer
        // The `android_skus` list comes back as a set.
        assertEquals(setOf("sku.a", "sku.b"), container.availableSkus)
        assertEquals("p1", container.page.pageUuid)
    }

    @Test(expected = IllegalStateException::class)
    fun anUnknownContainerTypeFailsTheWholeConfiguration() {
        // "carousel" is not a container type the parser accepts, so the whole parse fails.
        StorageFactory().create().parse(writeConfiguration("carousel"))
    }
}
