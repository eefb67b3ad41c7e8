package combo

/**
 * The combo slots a top bar has lit: next() tells which slots a new combo count lights, and a
 * count below the lit ones starts over.
 */
class ComboTracker {

    private var litCount = 0

    /**
     * The slots to light for comboCount within threshold slots; a full combo keeps all lit.
     */
    fun next(comboCount: Int, threshold: Int): IntRange {
        val count = comboCount.coerceAtMost(threshold)
        if (count < litCount) {
            litCount = 0
        }
        val range = litCount until count
        litCount = count
        return range
    }

    fun reset() {
        litCount = 0
    }
}
