package chords

import com.ralvalor.android.apps.guitartuner.tablature_chord_view.TablatureChordViewModel

/**
 * What a chord diagram shows: the strings of the chord and whether the left-hand layout is on.
 */
interface ChordScreen {
    fun setConfigEnabled(enabled: Boolean)
    fun showTablature(viewModel: TablatureChordViewModel)
}
