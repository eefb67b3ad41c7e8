package chords.lesson2

/**
 * One cell of a sequence lesson: the position of its chord in the lesson.
 */
data class ChordViewModel(val index: Int)
