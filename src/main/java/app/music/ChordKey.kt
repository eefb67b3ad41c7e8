/*
 * Immutable musical key that groups its chords under a numeric id.
 */
package app.music

data class ChordKey(val key: Int, val name: String, val chords: List<Chord>)
