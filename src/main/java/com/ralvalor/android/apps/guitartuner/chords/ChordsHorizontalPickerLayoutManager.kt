/*
 * Lays chord items out in a horizontal row, shrinking and fading each one by its distance from the
 * center after every layout and horizontal scroll. When scrolling goes idle, the child with the
 * largest scale counts as the most centered one and is reported to the listener as the selection.
 * The scale set in updateItemScales therefore drives both the look of the picker and what gets
 * selected.
 */
package com.ralvalor.android.apps.guitartuner.chords

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class ChordsHorizontalPickerLayoutManager(context: Context) :
    LinearLayoutManager(context, HORIZONTAL, false) {

    /**
     * Null until set, and then idle scrolls report nothing.
     */
    private var listener: OnChordSelectedListener? = null
    fun setOnChordSelectedListener(listener: OnChordSelectedListener) {
        this.listener = listener
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State) {
        super.onLayoutChildren(recycler, state)
        updateItemScales()
    }

    // When scrolling stops, reports the largest (most centered) child as the selection
    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        if (state == RecyclerView.SCROLL_STATE_IDLE && listener != null) {
            var maxScaleY = 0f
            // Starts at 0, so with no children getChildAt(0) yields null for the listener; the
            // strict less-than keeps the earlier child on ties.
            var maxIndex = 0
            val count = childCount
            for (i in 0 until count) {
                if (maxScaleY < getChildAt(i)!!.scaleY) {
                    maxScaleY = getChildAt(i)!!.scaleY
                    maxIndex = i
                }
            }
            listener!!.onChordSelected(getChildAt(maxIndex))
        }
    }

    override fun scrollHorizontallyBy(
        dx: Int,
        recycler: RecyclerView.Recycler?,
        state: RecyclerView.State?
    ): Int {
        // The constructor always fixes HORIZONTAL, and any other orientation scrolls by 0.
        return if (orientation == HORIZONTAL) {
            val scrolled = super.scrollHorizontallyBy(dx, recycler, state)
            // Rescaling must follow super, which has already moved the children.
            updateItemScales()
            scrolled
        } else {
            0
        }
    }

    // Shrinks and fades children the farther they are from the horizontal center
    private fun updateItemScales() {
        val center = width / 2.0f
        val cardTapFactor = 0.35f
        // d1 is 35% of half the width, for example width 1000 gives center 500 and d1 175.
        val d1 = cardTapFactor * center
        val count = childCount
        for (i in 0 until count) {
            // Each child must be a ViewGroup whose first child is the chord number and second the
            // description.
            val chordContainer = getChildAt(i) as ViewGroup
            val chordNumber = chordContainer.getChildAt(0)
            val chordDescription = chordContainer.getChildAt(1)
            val childCenter = (chordContainer.left + chordContainer.right) / 2.0f
            val d2 = Math.abs(center - childCenter)

            // Scale runs from 1 at the center down to 0.48 at distance d1 or beyond, for example
            // distance 87.5 with d1 175 gives 1 - 0.52 * 0.5 = 0.74.
            val scale = 1 + -0.52f * Math.min(d1, d2) / d1
            chordContainer.scaleX = scale
            chordContainer.scaleY = scale
            chordNumber.alpha = scale
            chordDescription.alpha = scale
        }
    }

    interface OnChordSelectedListener {
        fun onChordSelected(itemView: View?)
    }

    companion object
}
