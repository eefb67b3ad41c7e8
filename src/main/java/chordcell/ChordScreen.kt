package chordcell

import app.metronome2.ListenMode

/**
 * A timed lesson's chord cell as its presenter draws it.
 */
interface ChordScreen {
    fun showTablatureChord(guitarChord: Int)

    fun showChordName(chordName: String)

    fun setOverlayVisible(overlayVisible: Boolean)

    fun showMetronomeTick(visible: Boolean, metronomeTickStatus: ListenMode)

    fun showChordState(chordState: ChordState, isPlayerShowingState: Boolean)
}
