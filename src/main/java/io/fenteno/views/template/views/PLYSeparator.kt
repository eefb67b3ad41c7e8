/*
 * A bare View whose measured size is its suggested minimum, limited by the parent's measure spec,
 * so its extent comes from its minimum size or background unless the parent fixes it exactly.
 */
package io.fenteno.views.template.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import kotlin.math.min

internal class PLYSeparator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
    ) : View(context, null, defStyleAttr, defStyleRes) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val desiredWidth = suggestedMinimumWidth
        val wSpecMode = MeasureSpec.getMode(widthMeasureSpec)
        val wSpecSize = MeasureSpec.getSize(widthMeasureSpec)
        // EXACTLY takes the parent's size, AT_MOST caps the minimum at it (minimum 2, limit 500
        // gives 2), and UNSPECIFIED uses the minimum alone.
        val width = when (wSpecMode) {
            MeasureSpec.EXACTLY -> { wSpecSize }
            MeasureSpec.AT_MOST -> { min(desiredWidth, wSpecSize) }
            else -> { desiredWidth }
        }

        val desiredHeight = suggestedMinimumHeight
        val mHeightMode = MeasureSpec.getMode(heightMeasureSpec)
        val mHeightSize = MeasureSpec.getSize(heightMeasureSpec)
        // Height follows the same three cases as width.
        val height = when (mHeightMode) {
            MeasureSpec.EXACTLY -> { mHeightSize }
            MeasureSpec.AT_MOST -> { min(desiredHeight, mHeightSize) }
            else -> { desiredHeight }
        }
        setMeasuredDimension(width, height)
    }

    companion object
}
