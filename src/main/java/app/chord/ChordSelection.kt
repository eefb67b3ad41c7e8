package app.chord

import app.music.Chord
import app.music.ChordKey
import app.music.ChordLibrary

class ChordSelection (chordKeyProvider: ChordLibrary) : ChordSource {

    /**
     * Index 0 throws if the list is empty.
     */
    override var chordKey: ChordKey = chordKeyProvider.chords[0]
        set(value) {
            field = value
            // Selecting a key resets the chord to the key's first chord
            chord = chordKey.chords[0]
        }

    /**
     * Property initializers bypass the chordKey setter, so the starting chord is set here as well.
     */
    override var chord: Chord = chordKey.chords[0]

    companion object

}
