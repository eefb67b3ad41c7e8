package app.chord.player

import app.music.Chord

/**
 * Plays a chord shape on the guitar synth.
 */
interface ChordPlayerManager {
    fun playChord(chord: Chord)

    fun stop()
}
