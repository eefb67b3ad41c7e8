/*
 * The catalog presenter pushes the key picker, chord list, image, tablature, favorite flag and
 * lock state through these calls, and reads nothing back.
 */
package guitar.chords.catalog

import androidx.annotation.DrawableRes
import app.music.Chord
import app.music.ChordKey

/**
 * What the catalog presenter shows; GuitarChordsCatalogViewContent implements it.
 */
interface GuitarChordsCatalogScreen {
    fun setChordImage(@DrawableRes id: Int)
    fun setTablature(id: Int)
    fun setChords(chords: MutableList<Chord>, selectedChord: Chord, showChordsAsLocked: Boolean)
    fun setFavorite(isFavoriteSongType: Boolean)
    fun setChordKeys(chordModels: MutableList<ChordModel>, selectedChordKey: ChordKey)
    fun setLockClickable(clickable: Boolean)
}
