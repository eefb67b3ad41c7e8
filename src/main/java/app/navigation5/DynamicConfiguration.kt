/*
 * Holds a parsed navigation configuration in which a navigation pack maps each placement key to a
 * navigation graph, and each graph names a root page container uuid that is resolved through the
 * shared uuid-to-container map. Lookups run from placement key to graph, then to root uuid, then
 * to container, and each step throws IllegalStateException through check when a key is missing.
 * Containers are either single-page or moving-pages, and they share uuid, orientation and SKU set
 * through the sealed base class.
 */
package app.navigation5

import app.state.ViewState

data class DynamicConfiguration(
    val id: String,
    private val extraKeys: Map<String, String>,
    val navigationPack: NavigationPack,
    val pageContainerUuidsToPageContainer: Map<String, PageContainer>,
) {
    data class NavigationPack(
        val navigationPackId: String,
        val placementKeyToNavigationGraph: Map<String, NavigationGraph>,
    )

    data class NavigationGraph(
        val uuid: String,
        val rootPageContainerUuid: String,
        val requirements: List<String>,
        val capabilities: List<String>,
        val navigationTargetToPageContainerUuid: Map<String, String>,
    )

    /**
     * Throws IllegalStateException when the uuid is absent, so the getValue after the check is
     * never reached with a missing key.
     */
    fun getPageContainer(pageContainerUuid: String): PageContainer {
        check(pageContainerUuidsToPageContainer.containsKey(pageContainerUuid)) { "Must contains pageContainerUuid: $pageContainerUuid" }
        return pageContainerUuidsToPageContainer.getValue(pageContainerUuid)
    }

    /**
     * Resolves a placement to its graph's root container. For example, a key mapped to a graph
     * with rootPageContainerUuid "a" returns the container stored under "a". A missing placement
     * key or a missing root uuid throws IllegalStateException.
     */
    fun getPageContainerForPlacement(placementKey: String): PageContainer {
        val navigationPlacements = navigationPack.placementKeyToNavigationGraph
        check(navigationPlacements.containsKey(placementKey)) { "Must contains placementKey: $placementKey" }
        return getPageContainer(navigationPlacements.getValue(placementKey).rootPageContainerUuid)
    }

    /**
     * Sealed, so a when over a PageContainer can be exhaustive over the single-page and
     * moving-pages subclasses.
     */
    sealed class PageContainer(
        val uuid: String,
        val orientation: Orientation,
        val availableSkus: Set<String>,
        private val editorVersion: String,
    )

    class SinglePageContainer(
        pageContainerUuid: String,
        val page: Page,
        orientation: Orientation,
        availableSkus: Set<String>,
        editorVersion: String,
    ) : PageContainer(pageContainerUuid, orientation, availableSkus, editorVersion)

    /**
     * firstPage and secondPage may each be null, and static pages are kept apart from moving
     * pages.
     */
    class MovingPagesContainer(
        pageContainerUuid: String,
        val firstPage: Page?,
        val secondPage: Page?,
        val staticPages: List<Page>,
        val movingPages: List<Page>,
        val animated: Boolean,
        orientation: Orientation,
        availableSkus: Set<String>,
        editorVersion: String,
    ) : PageContainer(pageContainerUuid, orientation, availableSkus, editorVersion)

    enum class Orientation {
        LANDSCAPE,
        PORTRAIT,
        BOTH;

        companion object {
            /**
             * Matches exact lowercase strings only, so "Landscape" or any other value throws
             * IllegalStateException through error.
             */
            fun parse(value: String): Orientation {
                return when (value) {
                    "landscape" -> LANDSCAPE
                    "portrait" -> PORTRAIT
                    "both" -> BOTH
                    else -> error("Unknown orientation value: $value")
                }
            }
        }
    }

    data class Page(
        val pageUuid: String,
        val pageLayoutContent: ViewState,
        val capabilities: Set<String>,
    )
}
