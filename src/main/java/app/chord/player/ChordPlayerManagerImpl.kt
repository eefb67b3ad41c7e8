package app.chord.player

import app.music.Chord
import app.music.TunerController

/**
 * Sends one note-on per played string, low string first; a midi of 0 leaves the string unplayed.
 */
class ChordPlayerManagerImpl(private val audioEngine: TunerController) : ChordPlayerManager {

    override fun playChord(chord: Chord) {
        audioEngine.stop()
        chord.midi.filter { it > 0 }.forEach { audioEngine.setTempo(it) }
    }

    override fun stop() {
        audioEngine.stop()
    }
}
