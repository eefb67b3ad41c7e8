package chordcell

import app.music.TunerController.MusicKey

/**
 * One chord cell of a timed lesson: the chord and its index in the lesson's entry list.
 */
data class ChordCellViewModel(val chord: MusicKey, val index: Int)
