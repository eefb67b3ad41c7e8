package app.chord

import app.music.Chord
import app.music.ChordKey

/**
 * The key and chord selected in the chord library.
 */
interface ChordSource {
    var chordKey: ChordKey

    var chord: Chord
}
