package lessonlearn

/**
 * A learn lesson's content as CyriRioCourseLessonLearnViewContent shows it.
 */
interface ContentScreen {
    fun showCorrectFeedback()
    fun showWrongFeedback()
    fun setChordNameText(text: String)
    fun setPlayChordButtonVisible(visible: Boolean)
    fun showChord(chordId: Int)
    fun animateStepHint(visible: Boolean)
    fun setStepHintText(text: String)
}
