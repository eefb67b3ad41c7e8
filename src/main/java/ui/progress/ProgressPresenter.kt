/*
 * Splits one overall progress value into three consecutive segments, each filled from 0 to 1, and
 * pushes them to the screen.
 */
package ui.progress

import kotlin.math.max
import kotlin.math.min

class ProgressPresenter(private val screen: ProgressScreen) : ProgressPresenterContract {
    private var progress = 0.0f

    /**
     * Each segment covers a third of the range. For example, 0.5 gives segment 0 min(1, 1.5) = 1,
     * segment 1 0.5 and segment 2 clamped from -0.5 to 0.
     */
    private fun getSegmentProgress(progress: Float, segmentIndex: Int): Float {
        when (segmentIndex) {
            0 -> return max(0.0f, min(1.0f, progress * 3.0f))
            1 -> return max(0.0f, min(1.0f, progress * 3.0f - 1.0f))
            2 -> return max(0.0f, min(1.0f, progress * 3.0f - 2.0f))
            else -> throw IllegalStateException("Start index not supported: $progress")
        }
    }

    private fun updateSegments() {
        for (segmentIndex in 0 until 3) {
            screen.setSegmentPercent(segmentIndex, getSegmentProgress(progress, segmentIndex))
        }
    }

    override fun refresh() {
        updateSegments()
    }

    override fun setProgress(progress: Float) {
        // An unchanged value skips the screen update. Use refresh to redraw anyway.
        if (this.progress == progress) return

        this.progress = progress
        updateSegments()
    }
}
