package guitar.chords.catalog

import app.music.Chord
import app.music.ChordKey

/**
 * Presenter of the chord catalog: GuitarChordsCatalogViewContent calls it from its pickers and
 * buttons, between attach and release.
 */
interface GuitarChordsCatalogPresenterContract {
    fun attach(screen: GuitarChordsCatalogScreen)
    fun release()
    fun selectChordKey(chordKey: ChordKey)
    fun selectChord(chord: Chord)
    fun playSelectedChord()
    fun toggleDisplayMode()
    fun hideLockedPopUp()
}
