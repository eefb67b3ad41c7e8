/*
 * Lays out a horizontal row of RecyclerView items and shrinks and fades each child by its distance
 * from the horizontal centre. When scrolling stops, it reports the child nearest the centre.
 * Scaling is reapplied after every layout pass and every horizontal scroll step. The idle callback
 * picks the child with the largest scaleY, so it relies on that scaling having already run.
 */
package com.ralvalor.android.apps.guitartuner.chords

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs
import kotlin.math.min

class ChordsKeyHorizontalPickerLayoutManager(context: Context) : LinearLayoutManager(context, RecyclerView.HORIZONTAL, false) {

    companion object {
        private const val SCALE_RATIO = 0.52f
        private const val MAX_VIEW_EFFECT_DISTANCE = 0.35f
    }

    interface OnChordCenteredListener {
        fun onChordCentered(view: View?)
    }

    private var listener: OnChordCenteredListener? = null

    private fun scaleChildrenByDistance() {
        val halfWidth = width / 2f
        val maxDistance = halfWidth * MAX_VIEW_EFFECT_DISTANCE

        for (i in 0..(childCount-1)) {
            val view = getChildAt(i)!!
            val viewCenter = (view.left + view.right) / 2f
            val distance = min(maxDistance, abs(halfWidth - viewCenter))
            // Scale falls linearly from 1 at the centre to 1 - 0.52 = 0.48 at maxDistance and
            // stays there. For example, a width of 1000 gives halfWidth 500 and maxDistance 175,
            // so a child centred at 600 gets 1 - 0.52 * 100 / 175 ≈ 0.70.
            val scale = 1f + (-SCALE_RATIO) * distance / maxDistance

            view.scaleX = scale
            view.scaleY = scale
            // Alpha reuses the scale, so off-centre children also fade, to 0.48 at most.
            view.alpha = scale
        }
    }

    fun setListener(listener: OnChordCenteredListener) {
        this.listener = listener
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State) {
        super.onLayoutChildren(recycler, state)
        scaleChildrenByDistance()
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        val listener = this.listener
        if (state == RecyclerView.SCROLL_STATE_IDLE && listener != null) {
            // The strict comparison keeps the lowest index on ties. With no children, index 0
            // stays and getChildAt returns null, which the nullable callback parameter accepts.
            var biggestScale = 0f
            var indexMax = 0
            for (i in 0 until childCount) {
                if (biggestScale < getChildAt(i)!!.scaleY) {
                    biggestScale = getChildAt(i)!!.scaleY
                    indexMax = i
                }
            }
            listener.onChordCentered(getChildAt(indexMax))
        }
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        if (orientation == RecyclerView.HORIZONTAL) {
            // Rescaling must follow the base scroll so it uses the children's new positions.
            val scrolled = super.scrollHorizontallyBy(dx, recycler, state)
            scaleChildrenByDistance()
            return scrolled
        }
        return 0
    }
}
