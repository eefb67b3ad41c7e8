/*
 * Builds a DynamicConfiguration from a JSON file. The result holds the root uuid, the extra_keys
 * string map, a navigation pack that maps placement keys to navigation graphs, and page containers
 * keyed by uuid. Containers and their pages live in separate files named in the JSON. The
 * PageFileResolver turns each name into text, which is parsed as JSON for a container and wrapped
 * in ContentState for a page. Navigation graphs are parsed before the pack because the pack looks
 * graphs up by uuid. Required keys use org.json getters, which throw JSONException when a key is
 * missing or has the wrong type, so a malformed file fails the whole parse.
 */
package config.dynamic

import app.fileio.FileIo
import app.navigation5.DynamicConfiguration
import app.navigation5.DynamicConfiguration.MovingPagesContainer
import app.navigation5.DynamicConfiguration.NavigationGraph
import app.navigation5.DynamicConfiguration.NavigationPack
import app.navigation5.DynamicConfiguration.Orientation
import app.navigation5.DynamicConfiguration.Page
import app.navigation5.DynamicConfiguration.PageContainer
import app.navigation5.DynamicConfiguration.SinglePageContainer
import app.state.ViewState.ContentState
import java.io.File
import org.json.JSONArray
import org.json.JSONObject

class DynamicConfigParser(
    private val fileResolver: PageFileResolver
) : ConfigurationSyncStorage {

    /**
     * The returned string is parsed with JSONObject for page containers and wrapped unparsed in
     * ContentState for pages, so it has to be the file's contents, not a path. baseDir is always
     * the folder that holds the configuration file.
     */
    interface PageFileResolver {
        fun resolveFile(baseDir: File, pageFilename: String): String
    }

    private class ConfigJsonUtils {
        /**
         * Throws if the key is missing or not an object. Otherwise it copies every entry into a
         * new HashMap, reading each value with getString; an empty object gives an empty map.
         */
        fun getStringMap(json: JSONObject, key: String): Map<String, String> {
            val jsonMap: JSONObject = json.getJSONObject(key)

            val map = HashMap<String, String>()
            for (k in jsonMap.keys()) {
                map[k] = jsonMap.getString(k)
            }

            return map
        }

        /**
         * Unlike getStringMap, a missing key or a non-array value gives an empty list instead of
         * an exception.
         */
        fun getStringList(json: JSONObject, key: String): List<String> {
            val jsonArray: JSONArray? = json.optJSONArray(key)

            return jsonArray?.toStringList() ?: emptyList()
        }

        private fun JSONArray.toStringList(): List<String> {
            // Reads elements by index, so the list keeps the JSON array's order.
            return List(this.length()) { index -> this.getString(index) }
        }
    }

    companion object {
        /**
         * One shared instance serves every parse; ConfigJsonUtils keeps no state between calls.
         */
        private val jsonHelper = ConfigJsonUtils()
    }

    override fun parse(dynamicConfigurationFile: File): DynamicConfiguration {
        // parentFile is null for a bare relative name such as File("config.json"), and this line
        // then throws. Every page file is resolved against this folder.
        val assetFolder: File = dynamicConfigurationFile.parentFile!!
        val json = JSONObject(FileIo.readText(dynamicConfigurationFile))
        val baseUuid = json.getString("uuid")
        val extraKeys: Map<String, String> = parseExtraKeys(json)
        val navigationGraphs: List<NavigationGraph> = parseNavigationGraphs(json)
        // Graphs come first because the pack maps placement keys to graph objects found by uuid.
        val navigationPack: NavigationPack = parseNavigationPack(json, navigationGraphs)
        val containers: Map<String, PageContainer> = parsePageContainers(json, assetFolder)

        return DynamicConfiguration(baseUuid, extraKeys, navigationPack, containers)
    }

    private fun parseExtraKeys(json: JSONObject): Map<String, String> {
        val extras = json.getJSONObject("extra_keys")
        val extraKeys = mutableMapOf<String, String>()
        for (key in extras.keys()) {
            extraKeys[key] = extras.getString(key)
        }
        return extraKeys
    }

    private fun parseNavigationGraphs(json: JSONObject): List<NavigationGraph> {
        val graphsJson = json.getJSONArray("navigation_graphs")
        val navigationGraphs = mutableListOf<NavigationGraph>()

        for (j in 0 until graphsJson.length()) {
            val ng = graphsJson.getJSONObject(j)

            // requirements and capabilities are optional and empty when absent. The target map,
            // uuid and root container uuid are required and throw when missing.
            val targetsJson = jsonHelper.getStringMap(ng, "navigation_target_to_page_container_uuid")
            val uuid = ng.getString("uuid")
            val rootPageContainerUuid = ng.getString("root_page_container_uuid")
            val requirements = jsonHelper.getStringList(ng, "requirements")
            val capabilities = jsonHelper.getStringList(ng, "capabilities")

            navigationGraphs.add(
                NavigationGraph(
                    uuid,
                    rootPageContainerUuid,
                    requirements,
                    capabilities,
                    targetsJson
                )
            )
        }

        return navigationGraphs
    }

    private fun parseNavigationPack(json: JSONObject, navigationGraphs: List<NavigationGraph>): NavigationPack {
        val navPackJson = json.getJSONObject("navigation_pack")
        val navUuid = navPackJson.getString("uuid")
        val placementKeyToNavGraph =
            parsePlacementKeyMap(navPackJson, navigationGraphs)

        return NavigationPack(navUuid, placementKeyToNavGraph)
    }

    private fun parsePageContainers(json: JSONObject, assetFolder: File): Map<String, PageContainer> {
        val containers = mutableMapOf<String, PageContainer>()
        // Each array entry supplies only a filename; the container's JSON lives in that file.
        // Containers are keyed by the parsed container's uuid, so if two files share a uuid, only
        // the later one stays in the map.
        val containerArray: JSONArray = json.getJSONArray("page_containers")
        for (pageContainerIndex in 0 until containerArray.length()) {
            val filename = containerArray.getJSONObject(pageContainerIndex).getString("filename")
            val rootPageContainerJson =
                JSONObject(fileResolver.resolveFile(baseDir = assetFolder, pageFilename = filename))

            val pageContainerType = rootPageContainerJson.getString("type")

            // Any other type throws IllegalStateException through error(), which aborts the whole
            // parse.
            val parsedContainer = when (pageContainerType) {
                "single_page_container"              ->
                    parseSinglePageContainer(rootPageContainerJson, baseDir = assetFolder)

                "horizontal_multi_page_container" ->
                    parseHorizontalPageContainer(rootPageContainerJson, baseDir = assetFolder)

                else                           ->
                    error("This page container type is not managed: $pageContainerType")
            }

            containers[parsedContainer.uuid] = parsedContainer
        }

        return containers
    }

    private fun parsePlacementKeyMap(navPackJson: JSONObject, navigationGraphs: List<NavigationGraph>): Map<String, NavigationGraph> {
        val placementKeyJson = navPackJson.getJSONObject("placement_key_to_navigation_graph_uuid")

        val placementKeyToNavGraph = mutableMapOf<String, NavigationGraph>()
        for (key in placementKeyJson.keys()) {
            val navGraphUuid = placementKeyJson.getString(key)
            // first throws NoSuchElementException when no graph has that uuid, and when several
            // share it the earliest in navigation_graphs wins. With graphs [g1, g2] and placement
            // "home" -> "g2", "home" maps to the second graph object.
            val navigationGraph = navigationGraphs.first { it.uuid == navGraphUuid }
            placementKeyToNavGraph[key] = navigationGraph
        }

        return placementKeyToNavGraph
    }

    private fun parseSinglePageContainer(rootPageContainerJson: JSONObject, baseDir: File): SinglePageContainer {
        // platform_dependant_properties (spelled as in the JSON) is required, along with its
        // android_editor_version. android_skus is optional and gives an empty set when absent;
        // duplicate SKUs collapse.
        val platformDependentProps = rootPageContainerJson.getJSONObject("platform_dependant_properties")

        val androidSkus: Set<String> = mutableSetOf<String>().apply {
            if (platformDependentProps.has("android_skus")) {
                val skus = jsonHelper.getStringList(platformDependentProps, "android_skus")
                addAll(skus)
            }
        }

        val rootPageContainerUuid = rootPageContainerJson.getString("uuid")

        val singlePageUuid = rootPageContainerJson.getString("page_uuid")

        val singlePageFileName = rootPageContainerJson.getString("page_filename")
        // The page file's text is kept unparsed as the page's layout content.
        val singlePageContent = fileResolver.resolveFile(baseDir, singlePageFileName)
        // A page_capabilities value that is present but not an array is treated like a missing one
        // and gives an empty set; duplicate names collapse.
        val capabilities: Set<String> = if (rootPageContainerJson.optJSONArray("page_capabilities") != null) {
            jsonHelper.getStringList(rootPageContainerJson, "page_capabilities").toSet()
        } else {
            emptySet()
        }
        val singlePage = Page(
            pageUuid = singlePageUuid,
            pageLayoutContent = ContentState(singlePageContent),
            capabilities = capabilities
        )

        val orientation: Orientation = Orientation.parse(rootPageContainerJson.getString("orientation"))

        return SinglePageContainer(
            pageContainerUuid = rootPageContainerUuid,
            page = singlePage,
            orientation = orientation,
            availableSkus = androidSkus,
            editorVersion = platformDependentProps.getString("android_editor_version")
        )
    }

    /**
     * Reads a foreground page, a background page and a list of step pairs. The foreground becomes
     * firstPage, the background becomes secondPage, and the swipeable boolean is stored as
     * animated. SKUs and editor version follow the same rules as in the single-page container.
     */
    private fun parseHorizontalPageContainer(rootPageContainerJson: JSONObject, baseDir: File): MovingPagesContainer {
        val platformDependentProps = rootPageContainerJson.getJSONObject("platform_dependant_properties")
        val androidSkus: Set<String> = mutableSetOf<String>().apply {
            if (platformDependentProps.has("android_skus")) {
                val skus = jsonHelper.getStringList(platformDependentProps, "android_skus")
                addAll(skus)
            }
        }

        val foregroundFilename = rootPageContainerJson.getString("foreground_page_filename")
        val foregroundPageUuid = rootPageContainerJson.getString("foreground_page_uuid")
        val foregroundContent = fileResolver.resolveFile(baseDir, foregroundFilename)
        val foregroundPageCapabilities: Set<String> = if (rootPageContainerJson.optJSONArray("foreground_page_capabilities") != null) {
            jsonHelper.getStringList(rootPageContainerJson, "foreground_page_capabilities").toSet()
        } else {
            emptySet()
        }
        val foregroundPage = Page(
            pageUuid = foregroundPageUuid,
            pageLayoutContent = ContentState(foregroundContent),
            capabilities = foregroundPageCapabilities
        )

        val backgroundFilename = rootPageContainerJson.getString("background_page_filename")
        val backgroundPageUuid = rootPageContainerJson.getString("background_page_uuid")
        val backgroundContent = fileResolver.resolveFile(baseDir, backgroundFilename)
        val backgroundPageCapabilities: Set<String> = if (rootPageContainerJson.optJSONArray("background_page_capabilities") != null) {
            jsonHelper.getStringList(rootPageContainerJson, "background_page_capabilities").toSet()
        } else {
            emptySet()
        }
        val backgroundPage = Page(
            pageUuid = backgroundPageUuid,
            pageLayoutContent = ContentState(backgroundContent),
            capabilities = backgroundPageCapabilities
        )

        // step_by_step_pages is required, and every entry must give a moving and a static uuid and
        // filename. The two lists therefore grow together, and index k in one pairs with index k
        // in the other: two entries yield movingPages [m0, m1] and staticPages [s0, s1].
        val stepByStepArray = rootPageContainerJson.getJSONArray("step_by_step_pages")
        val movingPages = mutableListOf<Page>()
        val stillPage = mutableListOf<Page>()

        for (k in 0 until stepByStepArray.length()) {
            val stepObj = stepByStepArray.getJSONObject(k)
            val movingPageUuid = stepObj.getString("moving_page_uuid")
            val movingContent =
                fileResolver.resolveFile(baseDir, stepObj.getString("moving_page_filename"))
            val movingPageCapabilities: Set<String> = if (stepObj.optJSONArray("moving_page_capabilities") != null) {
                jsonHelper.getStringList(stepObj, "moving_page_capabilities").toSet()
            } else {
                emptySet()
            }
            val movingPage = Page(
                pageUuid = movingPageUuid,
                pageLayoutContent = ContentState(movingContent),
                capabilities = movingPageCapabilities
            )
            movingPages.add(movingPage)

            val stillPageUuid = stepObj.getString("static_page_uuid")
            val stillContent =
                fileResolver.resolveFile(baseDir, stepObj.getString("static_page_filename"))
            val stillPageCapabilities: Set<String> = if (stepObj.optJSONArray("static_page_capabilities") != null) {
                jsonHelper.getStringList(stepObj, "static_page_capabilities").toSet()
            } else {
                emptySet()
            }
            stillPage.add(
                Page(
                    pageUuid = stillPageUuid,
                    pageLayoutContent = ContentState(stillContent),
                    capabilities = stillPageCapabilities
                )
            )
        }

        // Static pages become staticPages and moving pages become movingPages.
        return MovingPagesContainer(
            pageContainerUuid = rootPageContainerJson.getString("uuid"),
            firstPage = foregroundPage,
            secondPage = backgroundPage,
            staticPages = stillPage,
            movingPages = movingPages,
            animated = rootPageContainerJson.getBoolean("swipeable"),
            orientation = Orientation.parse(rootPageContainerJson.getString("orientation")),
            availableSkus = androidSkus,
            editorVersion = platformDependentProps.getString("android_editor_version")
        )
    }

}
