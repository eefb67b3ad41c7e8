package norlarel

/**
 * Drives a question page's answer area: the answers come with onAnswerChecked, a tapped card
 * reports with onAnswer.
 */
interface ContainerPresenter {
    fun attach(screen: ContainerScreen)

    fun detach()

    fun onAnswer(isCorrect: Boolean, pageId: String)

    fun onAnswerChecked(pageId: String, answers: List<String>, correctAnswer: String)
}
