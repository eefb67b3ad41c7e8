package com.ralvalor.android.apps.guitartuner.guitar_chords_catalog_view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs
import kotlin.math.min

class ChordsHorizontalPickerLayoutManager : LinearLayoutManager {

    /**
     * Instance to notify about movement over the list
     */
    private var listener: OnChordSelectedListener? = null

    /**
     * Register a callback to be invoked when a chord is selected
     *
     * @param listener The callback that will run
     */
    fun setListener(listener: OnChordSelectedListener) {
        this.listener = listener
    }

    constructor(context: Context) : super(context, RecyclerView.HORIZONTAL, false)

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State) {
        // Rescale after every layout, so children are sized correctly before any scroll happens.
        super.onLayoutChildren(recycler, state)
        scaleChildrenByDistance()
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        // When scroll stops...
        if (state == RecyclerView.SCROLL_STATE_IDLE && listener != null) {
            // Notify who's in the middle
            var maxScale = 0f
            // The largest scale marks the child nearest the center. The strict comparison keeps
            // the first child on a tie.
            var currentIndex = 0
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                if (maxScale < child!!.scaleY) {
                    maxScale = child.scaleY
                    currentIndex = i
                }
            }
            listener!!.onChordSelected(getChildAt(currentIndex))
        }
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        // Vertical orientation consumes no horizontal scroll.
        return if (orientation == RecyclerView.HORIZONTAL) {
            super.scrollHorizontallyBy(dx, recycler, state).also {
                scaleChildrenByDistance()
            }
        } else 0
    }

    private fun scaleChildrenByDistance() {
        // Used to scale the views when they're on the center
        val mid = width / 2f
        val d1 = mid * 0.35f
        // Scale children based on distance from center
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // Each child must be a ViewGroup with at least two children. The first two fade along
            // with the scale.
            val circOuter = (child as ViewGroup).getChildAt(0)
            val circInner = child.getChildAt(1)
            // Calculate distance from center and scale based on that
            val childMid = (child.left + child.right) / 2f
            // Scale is 1 at the center and falls linearly to 0.48 at d1 (35% of half the width) or
            // farther. For example, width 1000 gives mid 500 and d1 175, so a child centered at
            // 587.5 gets 1 - 0.26 = 0.74.
            val s = min(d1, abs(mid - childMid)) * -0.52f / d1 + 1f
            child.scaleX = s
            child.scaleY = s
            circOuter.alpha = s
            circInner.alpha = s
        }
    }

    /**
     * Callback that will be notified when a chord has been selected
     */
    interface OnChordSelectedListener {

        fun onChordSelected(chordView: View?)
    }

    companion object

}
