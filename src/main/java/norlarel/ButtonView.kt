package norlarel

/**
 * One answer card as its presenter sees it.
 */
interface ButtonView {
    fun onAnswer(isCorrect: Boolean, pageId: String)

    fun setText(text: String)

    fun setBackground(backgroundResource: Int)
}
