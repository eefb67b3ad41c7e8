/*
 * Drives one chord cell of a chord detection lesson. It holds the cell's ChordViewModel, finds the
 * attempt at the view model's index in the engine's current state, and pushes the chord name,
 * chord index and detection status to the attached LessonScreen. Engine changes refresh only the
 * detection status, developer mode changes refresh only selection visibility, and a new view model
 * refreshes name, index and status. Until attach is called, or after detach, every update returns
 * early.
 */
package chords.lesson2

import app.ixranor.LessonEngineManager
import app.ixranor.LessonEngineState
import app.music.Chord
import app.music.ChordLibrary
import developer.mode.DeveloperModeManager
import app.chord.player.ChordPlayerManager

/**
 * Presenter of the different screen of the 'Chords' course.
 *
 */
class IxraNorPresenter(
    private val engineManager: LessonEngineManager,
    private val keyProvider: ChordLibrary,
    private val developerModeManager: DeveloperModeManager,
    private val chordPlayerManager: ChordPlayerManager
) : IxraNorContract {

    /**
     * Each listener is created once and reused, so the instance registered in attach is the same
     * one removed in detach.
     */
    private val engineListener = createEngineListener()
    private val developerModeListener = createDeveloperModeListener()

    private var screen: LessonScreen? = null
    private var viewModel: ChordViewModel? = null

    override fun attach(screen: LessonScreen) {
        // Attaching twice without a detach in between throws IllegalStateException instead of
        // silently replacing the screen.
        check(!hasScreen) { "Screen already attached" }

        this.screen = screen

        engineManager.addListener(engineListener)
        developerModeManager.addListener(developerModeListener)

        refreshScreen()
    }

    override fun detach() {
        engineManager.removeListener(engineListener)
        developerModeManager.removeListener(developerModeListener)

        screen = null
    }

    override fun playChord() {
        // No chord plays when there is no view model, when the engine is not in a chord detection
        // lesson, or when the index has no attempt yet.
        val chord = getChord() ?: return
        chordPlayerManager.playChord(chord)
    }

    override fun setViewModel(viewModel: ChordViewModel) {
        // Shortcut to avoid notifying the screen if the view model is the same.
        if (hasSameViewModel(viewModel)) {
            return
        }

        setNewViewModel(viewModel)
        updateAll()
    }

    //region Engine

    /**
     * Retrieves the chord of the view model's entry in the engine state.
     *
     * @return The chord of the entry, or `null` if there is none.
     */
    private fun getChord(): Chord? {
        val selectedIndex = getSelectedChordIndex() ?: return null
        return keyProvider.getChord(selectedIndex)
    }

    private fun getSelectedChordIndex(): Int? {
        val viewModel = viewModel ?: return null
        val engineState = getChordDetectionState() ?: return null

        // Bounds check on the index: with 3 attempts, indices 0 to 2 resolve to an attempt and
        // index 3 gives null. The element cast is unchecked, so an entry that is not a
        // ChordAttempt throws.
        return if (viewModel.index < engineState.attempts.size) {
            val chordTry = engineState
                .attempts[viewModel.index] as LessonEngineState.ChordDetectionState.ChordAttempt
            // The key's offset serves as the chord index, both for the screen and for the
            // ChordLibrary lookup in getChord.
            chordTry.key.offset
        } else {
            null
        }
    }

    private fun getChordDetectionState(): LessonEngineState.ChordDetectionState? {
        return engineManager.currentLesson as? LessonEngineState.ChordDetectionState
    }

    private fun getChordName(): String? {
        val viewModel = viewModel ?: return null
        val engineState = getChordDetectionState() ?: return null

        return if (viewModel.index < engineState.attempts.size) {
            val chordTry = engineState
                .attempts[viewModel.index] as LessonEngineState.ChordDetectionState.ChordAttempt
            return chordTry.key.getName()
        } else {
            null
        }
    }

    private fun isCurrentChordSelected(): Boolean {
        val viewModel = viewModel ?: return false
        val engineState = getChordDetectionState() ?: return false
        // True when the engine's current step is this cell's attempt. It marks the cell as current
        // before the attempt has a result.
        return engineState.stepIndex == viewModel.index
    }

    private fun getDetectionResult(): LessonEngineState.DetectionResult? {
        val viewModel = viewModel ?: return null
        val engineState = getChordDetectionState() ?: return null

        // Unlike the two lookups above, getOrNull and a safe cast return null for an out-of-range
        // index or a non-attempt entry instead of throwing.
        val chordTry = engineState
            .attempts.getOrNull(viewModel.index)
                as? LessonEngineState.ChordDetectionState.ChordAttempt

        return chordTry?.result
    }

    private fun createEngineListener(): LessonEngineManager.LessonEngineListener {
        return object : LessonEngineManager.LessonEngineListener {
            override fun onStateChanged(oldState: LessonEngineState?) {
                // Only the detection status follows engine changes; the chord name and index are
                // refreshed only through setViewModel or attach.
                onEngineStateChanged(this@IxraNorPresenter)
            }
        }
    }

    //endregion

    //region DeveloperMode

    private fun createDeveloperModeListener(): DeveloperModeManager.DeveloperModeListener {
        return object : DeveloperModeManager.DeveloperModeListener {
            override fun onChanged() {
                onDeveloperModeChanged(this@IxraNorPresenter)
            }
        }
    }

    //endregion

    //region Screen

    private val hasScreen: Boolean
        get() = screen != null

    private fun hasSameViewModel(viewModel: ChordViewModel): Boolean = this.viewModel == viewModel

    private fun setNewViewModel(viewModel: ChordViewModel) {
        this.viewModel = viewModel
    }

    private fun refreshScreen() {
        updateAll()
        updateDeveloperMode()
    }

    private fun updateDeveloperMode() {
        screen?.setSelectionVisible(developerModeManager.isDeveloperModeEnabled)
    }

    private fun updateSelectedIndex() {
        val screen = screen ?: return
        // When no chord index can be resolved, the screen keeps the index it already has rather
        // than being reset.
        val chordIndex = getSelectedChordIndex() ?: return
        screen.setChordIndex(chordIndex)
    }

    private fun updateDetectionState() {
        val screen = screen ?: return

        val detectionToDisplay = when (getDetectionResult()) {
            LessonEngineState.DetectionResult.PERFECT,
            LessonEngineState.DetectionResult.SUCCEED -> DetectionStatus.SUCCEED

            LessonEngineState.DetectionResult.FAILED,
            LessonEngineState.DetectionResult.NOT_DETECTED -> DetectionStatus.FAILED

            // With no result, the cell shows CURRENT if it is the engine's current step and NONE
            // otherwise; for example, stepIndex 2, view model index 2 and no result give CURRENT.
            null -> if (isCurrentChordSelected()) {
                DetectionStatus.CURRENT
            } else {
                DetectionStatus.NONE
            }
        }
        screen.setDetectionStatus(detectionToDisplay)
    }

    private fun updateChordName() {
        val screen = screen ?: return
        screen.setChordName(getChordName() ?: "")
    }

    private fun updateAll() {
        updateChordName()
        updateSelectedIndex()
        updateDetectionState()
    }

    //endregion

    private companion object {

        fun onEngineStateChanged(presenter: IxraNorPresenter) {
            presenter.updateDetectionState()
        }

        fun onDeveloperModeChanged(presenter: IxraNorPresenter) {
            presenter.updateDeveloperMode()
        }

    }
}
