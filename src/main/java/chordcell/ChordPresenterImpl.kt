/*
 * Keeps a chord cell in step with three sources while attached. attach registers listeners on the
 * lesson engine, the timer and developer mode, then draws; bind swaps the view model and redraws.
 * Engine and timer changes rerun updateState, and developer mode changes rerun updateOverlay.
 * Drawing needs both a screen and a view model, so whichever of attach and bind comes second
 * paints first. detach unregisters the listeners and drops the screen but keeps the view model, so
 * the next attach redraws the same chord.
 */
package chordcell

import app.chord.player.ChordPlayerManager
import app.chords.CyriRioCourseManager
import app.ixranor.LessonEngineManager
import app.ixranor.LessonEngineState
import app.ixranor.LessonEngineState.DetectionResult
import app.ixranor.LessonEngineState.LessonResultState
import app.metronome2.ListenMode
import app.music.ChordLibrary
import app.timer.CyriRioTimeManager
import developer.mode.DeveloperModeManager

/**
 * Draws one chord of a timed lesson from the engine's entry at the cell's index: its name and
 * diagram, its detection result once its time has come, the metronome tick while it is the entry
 * being played, and (in developer mode) a tap that plays it.
 */
class ChordPresenterImpl(
    private val tuningModeDataProvider: LessonEngineManager,
    private val tunerView: CyriRioCourseManager,
    private val tunerViewColorSchemeManager: CyriRioTimeManager,
    private val chordPlayingDataProvider: ChordLibrary,
    private val noteNameHelper: DeveloperModeManager,
    private val chordPlayerManager: ChordPlayerManager,
) : ChordPresenter {

    /**
     * Set only between attach and detach; every draw path returns early while it is null.
     */
    private var screen: ChordScreen? = null
    private var viewModel: ChordCellViewModel? = null

    /**
     * Each listener lives in a field so that detach removes the very object that attach added.
     */
    private val engineListener = object : LessonEngineManager.LessonEngineListener {
        override fun onStateChanged(oldState: LessonEngineState?) = updateState()
    }
    private val timeListener = object : CyriRioTimeManager.CyriRioTimeListener {
        override fun onTimeChanged() = updateState()
    }
    private val developerModeListener = object : DeveloperModeManager.DeveloperModeListener {
        override fun onChanged() = updateOverlay()
    }

    override fun attach(screen: ChordScreen) {
        // A second attach without detach throws IllegalStateException instead of registering the
        // listeners twice.
        check(this.screen == null) { "Screen already attached" }
        this.screen = screen
        tuningModeDataProvider.addListener(engineListener)
        tunerViewColorSchemeManager.addListener(timeListener)
        noteNameHelper.addListener(developerModeListener)
        refresh()
    }

    override fun detach() {
        tuningModeDataProvider.removeListener(engineListener)
        tunerViewColorSchemeManager.removeListener(timeListener)
        noteNameHelper.removeListener(developerModeListener)
        screen = null
    }

    override fun bind(viewModel: ChordCellViewModel) {
        // An equal data class, with the same chord and the same index, skips the redraw.
        if (this.viewModel == viewModel) return
        this.viewModel = viewModel
        refresh()
    }

    override fun onChordClicked() {
        val chord = viewModel?.chord ?: return
        // A click before any bind is ignored; otherwise the chord is looked up in the library by
        // its offset.
        chordPlayerManager.playChord(chordPlayingDataProvider.getChord(chord.offset))
    }

    private fun refresh() {
        val screen = screen ?: return
        val chord = viewModel?.chord ?: return
        screen.showChordName(chord.getName())
        screen.showTablatureChord(chord.offset)
        updateOverlay()
        updateState()
    }

    private fun updateOverlay() {
        screen?.setOverlayVisible(noteNameHelper.isDeveloperModeEnabled)
    }

    /** The engine's entry for this cell, when a timed lesson is loaded. */
    private fun entry(): LessonResultState.ChordEntry.Chord? {
        // Null when there is no view model, when the loaded lesson is not a LessonResultState,
        // when the index is out of range, or when that entry is not a Chord; updateState then
        // draws nothing.
        val index = viewModel?.index ?: return null
        val state = tuningModeDataProvider.currentLesson as? LessonResultState ?: return null
        return state.sequence.getOrNull(index) as? LessonResultState.ChordEntry.Chord
    }

    private fun updateState() {
        val screen = screen ?: return
        val entry = entry() ?: return
        val time = tunerViewColorSchemeManager.getTime()
        // With startTime 2000 and duration 1000, time 2500 gives started and current; time 3000
        // gives started but not current, since the end is exclusive; time 1500 gives neither. A
        // stopped timer gives neither at any time.
        val started = tunerViewColorSchemeManager.isStarted() && time >= entry.startTime
        val current = started && time < entry.startTime + entry.duration
        screen.showMetronomeTick(current, if (current) ListenMode.LISTEN_METRONOME else ListenMode.FULL_DISABLED)
        val state = when (entry.result) {
            DetectionResult.PERFECT -> ChordState.PERFECT
            DetectionResult.SUCCEED -> ChordState.SUCCEED
            DetectionResult.FAILED -> ChordState.FAILED
            DetectionResult.NOT_DETECTED -> ChordState.NOT_DETECTED
            // No result yet means the chord has not been judged.
            null -> ChordState.NONE
        }
        // The second argument tells the screen whether the timer has reached this entry.
        screen.showChordState(state, started)
    }
}
