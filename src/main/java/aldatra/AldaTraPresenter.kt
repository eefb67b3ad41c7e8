package aldatra

import app.observable.AldaTraCurrentStateManager
import app.chords.games.AldaTraManager as GamesChordsManager

internal class AldaTraPresenter(
    private val currentStateManager: AldaTraCurrentStateManager,
    private val chordsManager: GamesChordsManager
) : LessonPresenter {
    private val listener: AldaTraCurrentStateManager.ChangeListener = createListener()
    private var screen: AldaTraScreen? = null
    override fun attach(screen: AldaTraScreen) {
        this.screen = screen
        currentStateManager.addChangeListener(listener)
        updateChords()
    }

    override fun detach() {
        // Removed before clearing screen, since a later onChanged would reach updateChords and hit
        // the null screen.
        currentStateManager.removeChangeListener(listener)
        screen = null
    }

    override fun refresh() {
        // Throws unless attached; screen is null before attach and after detach.
        screen!!.refresh()
    }

    private fun createListener(): AldaTraCurrentStateManager.ChangeListener {
        return object : AldaTraCurrentStateManager.ChangeListener {
            override fun onChanged() {
                updateChords()
            }
        }
    }

    private fun updateChords() {
        val screen: AldaTraScreen = this.screen!!
        val key = currentStateManager.currentChordListKey
        // With no chord list key selected, the screen keeps whatever it last showed.
        if (key == null) {
            return
        }

        val group = chordsManager.getChordGroup(key)
        val levels = chordsManager.getLevels(key)
        screen.setChordNames(group.chordList.joinToString {
            it.displayName
        })
        screen.setLevels(levels)
    }
}
