package combo

/**
 * The practice mode's streak of correct answers in a row; comboThreshold answers in a row fill
 * the streak.
 */
interface ComboManager {

    enum class ComboReason {
        CORRECT_ANSWER,
        WRONG_ANSWER,
        RESET
    }

    interface ComboListener {
        fun onComboChanged(reason: ComboReason)
    }

    val comboCount: Int

    val comboThreshold: Int

    /**
     * Time played since the level started.
     */
    val elapsedMillis: Long

    fun initialize()

    fun addListener(listener: ComboListener)

    fun removeListener(listener: ComboListener)
}
