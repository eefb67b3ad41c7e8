/*
 * A Scroller that ignores the duration callers pass to startScroll and uses the one set through
 * setDuration instead.
 */
package app.caltanix

import android.content.Context
import android.widget.Scroller

internal class ScrollerWithDuration(private val context: Context) : Scroller(context) {

    private var duration: Int = DEFAULT_DURATION_MS

    fun setDuration(duration: Int?) {
        // Null restores the 200 ms default.
        this.duration = duration ?: DEFAULT_DURATION_MS
    }

    override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
        super.startScroll(startX, startY, dx, dy, this.duration)
    }

    companion object {
        private const val DEFAULT_DURATION_MS = 200
    }
}
