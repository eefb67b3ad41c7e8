/*
 * Carries the chord key and chord that a locked-key popup offers; equality compares both.
 */
package app.norrira

import app.music.Chord
import app.music.ChordKey

data class ChordsLockedKeyPopUpViewModel(
    val chordKey: ChordKey,
    val chord: Chord
)
