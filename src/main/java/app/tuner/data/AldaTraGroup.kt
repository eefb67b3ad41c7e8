/*
 * Holds one group of guitar chords with its levels, position, naming keys and premium flag.
 */
package app.tuner.data

import app.ads.control.GuitarChord
import app.ads.control.Level

data class AldaTraGroup(
    val id: String,
    val chordGroupPosition: Int,
    val chordListNameKey: String,
    val chordListTitleSuffix: String,
    val chordList: List<GuitarChord>,
    val levelList: List<Level>,
    val premium: Boolean,
)
