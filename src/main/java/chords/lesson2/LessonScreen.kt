package chords.lesson2

/**
 * A sequence lesson's chord cell as CyriRioCourseLessonSequenceChordCellView shows it.
 */
interface LessonScreen {
    fun setDetectionStatus(state: DetectionStatus)
    fun setChordIndex(index: Int)
    fun setChordName(text: String)
    fun setSelectionVisible(visible: Boolean)
}
