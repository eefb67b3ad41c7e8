package com.ralvalor.android.apps.guitartuner.guitar_chords_catalog_view

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs
import kotlin.math.min

class ChordsKeyHorizontalPickerLayoutManager : LinearLayoutManager {

    /**
     * Instance to notify about movement over the list
     */
    private var listener: OnChordKeySelectedListener? = null

    /**
     * Register a callback to be invoked when a chord key is selected
     *
     * @param listener The callback that will run
     */
    fun setListener(listener: OnChordKeySelectedListener) {
        this.listener = listener
    }

    constructor(context: Context) : super(context, RecyclerView.HORIZONTAL, false)

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State) {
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
            listener!!.onKeySelected(getChildAt(currentIndex))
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

    /**
     * Same curve as the chord picker, but alpha applies to the whole child, so any view type
     * works. For example, width 1000 gives d1 175, and a child 175 or more from center gets 0.48.
     */
    private fun scaleChildrenByDistance() {
        // Used to scale the views when they're on the center
        val mid = width / 2f
        val d1 = mid * 0.35f
        // Scale children based on distance from center
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            child!!.apply {
                val childMid = (this.left + this.right) / 2f
                val s = min(d1, abs(mid - childMid)) * -0.52f / d1 + 1f
                this.scaleX = s
                this.scaleY = s
                this.alpha = s
            }
        }
    }

    /**
     * Callback that will be notified when a chord key has been selected
     */
    interface OnChordKeySelectedListener {

        fun onKeySelected(keyView: View?)
    }

    companion object

}
