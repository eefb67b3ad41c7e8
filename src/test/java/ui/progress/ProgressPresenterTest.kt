/*
 * Checks that ProgressPresenter spreads overall progress over three segments filled in turn: 0.5
 * fills 1.5 segments, giving 1, 0.5, 0.
 */
package ui.progress

import org.junit.Assert.assertEquals
import org.junit.Test

class ProgressPresenterTest {
    @Test
    fun progressFillsTheThreeSegmentsInTurn() {
        val segments = FloatArray(3)
        val presenter = ProgressPresenter(object : ProgressScreen {
            override fun setSegmentPercent(segmentIndex: Int, percent: Float) { segments[segmentIndex] = percent }
        })
        presenter.setProgress(0.5f)
        // Rounded to hundredths so float error in the split cannot break the exact match.
        assertEquals(listOf(1f, 0.5f, 0f), segments.toList().map { Math.round(it * 100) / 100f })
        presenter.setProgress(1f)
        assertEquals(listOf(1f, 1f, 1f), segments.toList())
    }
}
