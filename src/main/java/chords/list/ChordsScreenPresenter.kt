/*
 * Keeps an attached ChordsScreen in sync with the chords manager by pushing the list of chord ids.
 * attach stores the screen, registers the change listener and pushes the current ids at once;
 * detach unregisters the listener before clearing the screen, so no change event runs afterwards.
 */
package chords.list

import app.chords.games.AldaTraManager as GamesChordsManager

class ChordsScreenPresenter(
    private val chordsManager: GamesChordsManager
) : ChordsScreenBinder {

    private val chordsListener = createListener()
    private var screen: ChordsScreen? = null

    private fun createListener(): GamesChordsManager.ChordsChangeListener {
        return object : GamesChordsManager.ChordsChangeListener {
            override fun onDataChanged() {
                updateScreen()
            }
        }
    }

    private fun updateScreen() {
        // Needs an attached screen; the !! throws while the screen is null.
        screen!!.updateChordGroups(chordsManager.getChords().map { it.id })
    }

    private fun refreshScreen() {
        updateScreen()
    }

    override fun detach() {
        chordsManager.removeChangeListener(chordsListener)
        screen = null
    }

    override fun attach(screen: ChordsScreen) {
        this.screen = screen
        chordsManager.addChangeListener(chordsListener)
        refreshScreen()
    }

}
