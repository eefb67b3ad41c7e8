/*
 * Keeps a screen in step with the current chord-list state. Attach stores the screen, registers a
 * change listener and renders at once. Each state change renders again. Detach unregisters the
 * listener and drops the screen. Rendering and the back action need an attached screen.
 */
package aldatra

import app.observable.AldaTraCurrentStateManager
import app.chords.games.AldaTraManager as GamesChordsManager

internal class AldaTraPresenter(
    private val currentStateManager: AldaTraCurrentStateManager,
    private val chordsManager: GamesChordsManager
) : AldaTraPresenterContract {
    /**
     * One listener instance is kept so that removal in detach receives the same object that attach
     * registered.
     */
    private val listener: AldaTraCurrentStateManager.ChangeListener = createListener()
    private var screen: AldaTraListener? = null
    override fun attach(screen: AldaTraListener) {
        this.screen = screen
        currentStateManager.addChangeListener(listener)
        updateChords()
    }

    override fun detach() {
        currentStateManager.removeChangeListener(listener)
        screen = null
    }

    override fun onBackClicked() {
        screen!!.backToChords()
    }

    private fun createListener(): AldaTraCurrentStateManager.ChangeListener {
        return object : AldaTraCurrentStateManager.ChangeListener {
            override fun onChanged() {
                updateChords()
            }
        }
    }

    private fun updateChords() {
        // Throws if no screen is attached, for example when a change arrives after detach.
        val screen: AldaTraListener = this.screen!!
        val key = currentStateManager.currentChordListKey
        // With no current key the screen keeps whatever it showed before.
        if (key == null) {
            return
        }

        val group = chordsManager.getChordGroup(key)
        val levels = chordsManager.getLevels(key)
        // The default separator gives a title like "C, G, Am".
        screen.setToolbarTitle(group.chordList.joinToString {
            it.displayName
        })
        screen.displayLevels(levels)
    }
}
