package com.ralvalor.android.metronome.metronome_feature.internal

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs
import kotlin.math.min

/**
 * A [LinearLayoutManager] that scales its children based on their distance from the picker's center
 */
class HorizontalPickerLayoutManager(context: Context) :
    LinearLayoutManager(context, HORIZONTAL, false) {

    companion object {
        private const val MAX_ALPHA = 1f
        private const val SHRINK_AMOUNT = 0.52f
        private const val TOTAL_HEIGHT_PERCENT = 0.35f
    }

    var listener: ItemSelectedListener? = null
    
    private fun scaleChildrenByDistance() {
        val parentMidpoint = width / 2f
        val d1 = TOTAL_HEIGHT_PERCENT * parentMidpoint

        val childCount = childCount
        for (i in 0 until childCount) {
            val child = getChildAt(i)!!
            val childMidpoint = 0.5f * (getDecoratedLeft(child) + getDecoratedRight(child))
            val d = min(d1, abs(parentMidpoint - childMidpoint))
            val scale = MAX_ALPHA - SHRINK_AMOUNT * d / d1
            child.scaleX = scale
            child.scaleY = scale
            child.alpha = scale
        }
    }

    /**
     * Sets the [ItemSelectedListener] notified with the most centered item when scrolling stops.
     */
    fun setItemSelectedListener(listener: ItemSelectedListener) {
        this.listener = listener
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State) {
        super.onLayoutChildren(recycler, state)
        scaleChildrenByDistance()
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        if (state == RecyclerView.SCROLL_STATE_IDLE && listener != null) {

            val childCount = childCount
            var mostVisibleChildScaleY = 0f
            var mostVisibleChild = 0
            for (i in 0 until childCount) {
                if (mostVisibleChildScaleY < getChildAt(i)!!.scaleY) {
                    mostVisibleChildScaleY = getChildAt(i)!!.scaleY
                    mostVisibleChild = i
                }
            }
            val selectedItem = getChildAt(mostVisibleChild)

            listener!!.onItemSelected(selectedItem)
        }
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        return if (orientation == HORIZONTAL) {
            val retVal = super.scrollHorizontallyBy(dx, recycler, state)
            scaleChildrenByDistance()
            retVal
        } else {
            0
        }
    }

    /**
     * Notified with the most centered picker item when scrolling stops.
     */
    interface ItemSelectedListener {
        fun onItemSelected(view: View?)
    }
}
