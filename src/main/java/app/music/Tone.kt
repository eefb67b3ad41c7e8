/*
 * A single pitch with its MIDI number, frequency and name.
 */
package app.music

data class Tone(private val octave: Int, val midiNumber: Int, val freq: Float, val name: String)
