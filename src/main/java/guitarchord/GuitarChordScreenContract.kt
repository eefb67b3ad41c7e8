package guitarchord

import com.ralvalor.android.apps.guitartuner.guitar_chord_view.ChordInfo

/**
 * What GuitarChordView draws: the chord's strings, mirrored for the left-hand layout.
 */
interface GuitarChordScreenContract {
    fun setChordInfo(chordInfo: ChordInfo)
    fun setMirrored(mirrored: Boolean)
}
