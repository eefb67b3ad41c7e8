/*
 * Pairs a position index with its BeatType, compared by value.
 */
package app.metronome

data class Tick(val index: Int, val beatType: BeatType)
