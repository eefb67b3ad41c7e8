/*
 * Describes a level and holds a chord map that is copied in create and again on each read. It also
 * holds the scoring rules: getProgress turns a score into a progress fraction, using the star
 * count in learn mode and the star thresholds in practice mode.
 */
package app.ads.control

class Level private constructor(
    val id: String,
    val name: String,
    val index: Int,
    val groupId: String,
    private val chordIdToChord: Map<String, GuitarChord>,
    val mode: GameMode,
    val difficulty: Difficulty,
    val starCount: Int,
    val starThresholds: List<Int>
) {
    // Hands out a copy so callers cannot change the level's chords
    val initialChordIdToChord: Map<String, GuitarChord>
        get() = HashMap(chordIdToChord)

    fun getProgress(score: Float): Float {
        return when (this.mode) {
            GameMode.LEARN -> getEasyProgress(score)
            GameMode.PRACTICE -> getPracticeProgress(score)
        }
    }

    /**
     * Learn progress is score divided by starCount, so with 3 stars a score of 2 gives about 0.67.
     */
    private fun getEasyProgress(score: Float): Float = score / starCount.toFloat()

    // Each threshold band takes an equal share of the progress range
    private fun getPracticeProgress(score: Float): Float {
        // Thresholds are expected in ascending order. The first threshold at or above the score
        // picks band i, and the fraction covered inside that band is added to i. For thresholds
        // 10, 20, 40 and score 15: band 1, (15-10)/(20-10)=0.5, so (0.5+1)/3=0.5.
        for (i in starThresholds.indices) {
            if (score <= starThresholds[i]) {
                val lastStarThreshold = if (i > 0) starThresholds[i - 1].toFloat() else 0.0f

                return ((score - lastStarThreshold) / (starThresholds[i] - lastStarThreshold) + i) /
                        starThresholds.size.toFloat()
            }
        }

        // A score above the last threshold, or an empty threshold list, gives full progress.
        return 1.0f
    }

    companion object LevelFactory {
        fun create(
            id: String,
            name: String,
            index: Int,
            groupId: String,
            initialChordIdToChord: Map<String, GuitarChord>,
            mode: GameMode,
            difficulty: Difficulty,
            starCount: Int,
            starThresholdList: List<Int>
        ): Level {
            return Level(
                id,
                name,
                index,
                groupId,
                HashMap(initialChordIdToChord),
                mode,
                difficulty,
                starCount,
                starThresholdList
            )
        }
    }

    enum class GameMode(private val key: String) {
        LEARN("learn"), PRACTICE("practice");
    }

    enum class Difficulty {
        EASY, MEDIUM, HARD
    }
}
