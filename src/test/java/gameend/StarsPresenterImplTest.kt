/*
 * Drives `StarsPresenterImpl` with a view that records each star's percent and a `Scheduler` whose
 * `schedule` calls stand for sounds, each recording its argument.
 */
package gameend

import app.ads.control.Scheduler
import org.junit.Assert.assertEquals
import org.junit.Test

/** The end screen's stars: a third of the progress fills each star, and each star sounds once as it fills. */
class StarsPresenterImplTest {
    @Test
    fun progressFillsTheStarsInTurnAndEachFullStarSoundsOnce() {
        val stars = FloatArray(3)
        val sounds = mutableListOf<Int>()
        val presenter = StarsPresenterImpl(object : StarsView {
            override fun setStarPercent(index: Int, percent: Float) { stars[index] = percent }
            override fun showScores() = Unit
            override fun setScoreText(index: Int, score: Int) = Unit
            override fun hideScores() = Unit
        }, object : Scheduler {
            override fun start(delayMillis: Int) = Unit
            override fun cancel() = Unit
            override fun schedule(delayMillis: Int) { sounds += delayMillis }
        })

        // 0.5 of three stars is 1.5 thirds, so the first star is full, the second half full and
        // the third empty.
        presenter.setPercent(0.5f)
        assertEquals(listOf(1f, 0.5f, 0f), stars.toList())
        // Repeating 0.5 adds no sound; 1f fills the rest, and the values passed to `schedule` come
        // out 0, 1, 2.
        presenter.setPercent(0.5f)
        presenter.setPercent(1f)
        assertEquals(listOf(1f, 1f, 1f), stars.toList())
        assertEquals(listOf(0, 1, 2), sounds)
    }
}
