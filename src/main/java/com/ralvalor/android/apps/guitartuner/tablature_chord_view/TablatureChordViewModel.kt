package com.ralvalor.android.apps.guitartuner.tablature_chord_view

/**
 * A chord diagram: the first fret shown and the state of each of the six strings, low to high.
 */
data class TablatureChordViewModel(val minFret: Int, val strings: List<StringState>) {

    sealed class StringState {
        object Muted : StringState()
        object Open : StringState()
        data class Fretted(val fret: Int, val finger: Int) : StringState()
    }
}
