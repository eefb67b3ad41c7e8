/*
 * Tests CaltaNixController with a recording ScreenStateListener and a shared
 * PageContainerEventDispatcher. Every screen call is written to one list under its own label, so a
 * single assertion checks both the calls and their order. Page moves reported to the controller go
 * out only to listeners attached to the dispatcher at that moment, and never touch the screen.
 */
package app.caltanix

import app.navigation5.DynamicConfiguration
import app.navigation5.DynamicConfiguration.MovingPagesContainer
import app.navigation5.DynamicConfiguration.Page
import app.state.ViewState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The moving-pages container's presenter and the dispatcher that shares its page moves. */
class CaltaNixControllerTest {
    private val calls = mutableListOf<String>()
    /**
     * Labels differ from method names: addListener is logged as foreground, removeListener as
     * background, setPlacements as moving, removePlacements as static, setAdsEnabled as visible
     * and setRewardedEnabled as paging.
     */
    private val screen = object : ScreenStateListener {
        override fun addListener(page: Page) { calls.add("foreground ${page.pageUuid}") }
        override fun removeListener(page: Page) { calls.add("background ${page.pageUuid}") }
        override fun setPlacements(ids: List<Page>) { calls.add("moving ${ids.map { it.pageUuid }}") }
        override fun setAdsEnabled(enabled: Boolean) { calls.add("visible $enabled") }
        override fun setRewardedEnabled(enable: Boolean) { calls.add("paging $enable") }
        override fun removePlacements(ids: List<Page>) { calls.add("static ${ids.map { it.pageUuid }}") }
    }

    private fun page(uuid: String) = Page(uuid, ViewState.ContentState(""), emptySet())

    /**
     * The fourth argument holds the static page s and the fifth the moving pages m1 and m2; the
     * orientation is simply the enum's first value.
     */
    private fun container(animated: Boolean) = MovingPagesContainer(
        "pc", page("first"), null, listOf(page("s")), listOf(page("m1"), page("m2")), animated,
        DynamicConfiguration.Orientation.values()[0], emptySet(), "1"
    )

    @Test
    fun aNewContainerBindsItsPagesAndPagingFollowsAnimation() {
        val dispatcher = PageContainerEventDispatcher()
        val controller = CaltaNixController(screen, dispatcher)

        controller.onAdClosed(container(animated = true))

        // Expected order: moving pages, static pages, the first page brought to the foreground,
        // then paging turned on because the container is animated.
        assertEquals(listOf("moving [m1, m2]", "static [s]", "foreground first", "paging true"), calls)
    }

    @Test
    fun pageMovesReachOnlyRegisteredListeners() {
        val dispatcher = PageContainerEventDispatcher()
        val shown = mutableListOf<Int>()
        val listener = object : AdPresenter.AdPresenterListener {
            override fun onShown(movingPageImpl: MovingPagesContainer, viewId: Int, index: Int) { shown.add(index) }
            override fun onError(errCode: Int) = Unit
            override fun onDismissed() = Unit
        }
        val controller = CaltaNixController(screen, dispatcher)
        dispatcher.onListenerAttached(listener)
        // The values 0 and 1 arrive as viewId and index, so shown records 1; the call after detach
        // adds nothing.
        controller.onAdShown(container(animated = false), 0, 1)
        dispatcher.onListenerDetached(listener)
        controller.onAdShown(container(animated = false), 1, 2)

        assertEquals(listOf(1), shown)
        // Page moves must leave the screen untouched.
        assertTrue(calls.isEmpty())
    }
}
