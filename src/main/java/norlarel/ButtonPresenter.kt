package norlarel

/**
 * Drives one answer card: checkAnswer sets its text and whether it is the right one, onClick
 * reveals the result while the game is live, detach redraws the result of the right card.
 */
interface ButtonPresenter {
    fun checkAnswer(pageId: String, answer: String, isAnswer: Boolean)

    fun detach()

    fun onClick()
}
