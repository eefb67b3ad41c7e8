/*
 * Lays lesson items out in one horizontal row. After every layout pass and every horizontal scroll
 * it rescales and refades each visible child from that child's position, so the item nearest the
 * middle is the largest and fully opaque. Programmatic smooth scrolls are run by a
 * PickerSmoothScroller.
 */
package com.ralvalor.android.apps.guitartuner.chords_detection_course_lesson_sequence_view

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs
import kotlin.math.min

class CyriRioCourseLessonHorizontalPickerLayoutManager(context: Context) :
    LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {

    // Shrinks and fades each child by its distance from the horizontal center
    private fun updateChildScales() {
        // Worked example with width 1000: mid is 500 and d1 is 250. A child centred at 500 gets
        // scale 1 and alpha 1. At 625, d is 125, so scale is 0.925 and alpha is 0.775. At 750 or
        // farther, d is capped at 250, giving scale 0.85 and alpha 0.55.
        val mid = width / 2.0f
        val d1 = mid * PICKER_MIN_SIZE
        val childCount = childCount
        for (i in 0 until childCount) {
            val child = getChildAt(i)!!
            val childMid = (child.left + child.right) / 2.0f
            // Capping d at d1 means children more than a quarter-width from the middle shrink and
            // fade no further.
            val d = min(d1, abs(mid - childMid))
            val scale = 1.0f + (-PICKER_MIN_SCALE * d / d1)
            child.scaleX = scale
            child.scaleY = scale
            child.alpha = scale - CHILD_OFFSET * (1 - scale)
        }
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State) {
        super.onLayoutChildren(recycler, state)
        updateChildScales()
    }

    override fun onScrollStateChanged(scrollState: Int) {
        super.onScrollStateChanged(scrollState)
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        if (orientation == HORIZONTAL) {
            // Scales are updated after super has moved the children, so they match the new
            // positions.
            val scrolled = super.scrollHorizontallyBy(dx, recycler, state)
            updateChildScales()
            return scrolled
        } else {
            return 0
        }
    }

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State, position: Int) {
        val linearSmoothScroller = PickerSmoothScroller(recyclerView.context)
        linearSmoothScroller.targetPosition = position
        startSmoothScroll(linearSmoothScroller)
    }

    companion object {

        private const val PICKER_MIN_SIZE = 0.5f
        private const val PICKER_MIN_SCALE = 0.15f

        private const val CHILD_OFFSET = 2f

    }

}
