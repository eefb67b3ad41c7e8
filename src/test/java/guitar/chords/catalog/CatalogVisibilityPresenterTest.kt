/*
 * Checks that `CatalogVisibilityPresenter` shows its screen only while the selection manager's
 * selected chord is `ChordsCatalogRoute`. It stops reporting after detach and refuses a second
 * attach.
 */
package guitar.chords.catalog

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class CatalogVisibilityPresenterTest {
    private val shown = mutableListOf<Boolean>()
    private val screen = object : CyriRioScreen {
        override fun setVisibility(isVisible: Boolean) { shown += isVisible }
    }

    @Test
    fun theLibraryIsShownWhileItsRouteIsSelected() {
        val manager = ChordsCatalogSelectionManager()
        val presenter = CatalogVisibilityPresenter(manager)
        // Attach reports the current visibility at once: false, since nothing is selected.
        presenter.attach(screen)
        manager.selectedChord = ChordsCatalogRoute
        // Selecting the route again reports nothing, so only changes reach the screen.
        manager.selectedChord = ChordsCatalogRoute
        manager.selectedChord = null
        presenter.detach()
        // After detach, this change is not reported.
        manager.selectedChord = ChordsCatalogRoute

        assertEquals(listOf(false, true, false), shown)
    }

    @Test
    fun aSecondAttachFails() {
        val presenter = CatalogVisibilityPresenter(ChordsCatalogSelectionManager())
        presenter.attach(screen)
        assertThrows(IllegalStateException::class.java) { presenter.attach(screen) }
    }
}
