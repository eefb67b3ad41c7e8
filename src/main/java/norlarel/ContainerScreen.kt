package norlarel

/**
 * A question page's answer area as its presenter sees it.
 */
interface ContainerScreen {
    fun showTimer(finalCountdownValue: Long)

    fun showQuestionGroup()

    fun showHint()

    fun showQuestionText()

    fun showAnswerText()

    fun showAnswerButtons()

    fun showAnswers(pageId: String, answers: List<String>, correctAnswer: String)

    fun hideAnswers()

    fun resetAnswerButtons()
}
