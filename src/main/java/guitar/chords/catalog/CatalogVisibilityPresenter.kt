/*
 * Shows or hides a screen depending on whether the catalog manager has a selected chord. attach
 * stores the screen, subscribes to selection changes and syncs visibility at once; detach
 * unsubscribes and drops the screen.
 */
package guitar.chords.catalog

class CatalogVisibilityPresenter(
    private val catalogManager: GuitarChordsCatalogViewManager
) : CyriRioPresenterContract {

    private var screen: CyriRioScreen? = null

    private val selectionListener = object : GuitarChordsCatalogViewManager.SelectionListener {
        override fun onChanged() {
            updateVisibility()
        }
    }

    override fun attach(screen: CyriRioScreen) {
        // A second attach without a detach in between throws IllegalStateException.
        if (null != this.screen) {
            error("Screen already attached")
        }

        this.screen = screen

        catalogManager.addListener(selectionListener)

        refreshVisibility()
    }

    override fun detach() {
        catalogManager.removeListener(selectionListener)

        screen = null
    }

    private val selectedChord: ChordsCatalogRoute?
        get() = catalogManager.selectedChord

    private fun hasSelectedChord(): Boolean {
        return null != selectedChord
    }

    private fun refreshVisibility() {
        updateVisibility()
    }

    private fun updateVisibility() {
        // Throws if no screen is attached; detach removes the listener, so later selection changes
        // do not reach here.
        checkNotNull(screen) { "screen is null" }.setVisibility(hasSelectedChord())
    }
}
