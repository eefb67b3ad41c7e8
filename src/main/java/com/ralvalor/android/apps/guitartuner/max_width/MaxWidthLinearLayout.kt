/*
 * Limits a LinearLayout's width to the maxWidth dimension from XML, read once at construction;
 * onMeasure clamps the width spec's size, keeps its mode and lets LinearLayout lay out its
 * children inside the reduced width.
 */
package com.ralvalor.android.apps.guitartuner.max_width

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.ralvalor.android.apps.guitartuner.R

/** LinearLayout that can be max a large width. */
class MaxWidthLinearLayout
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val attributes: Attributes = readAttributes(context, attrs, defStyleAttr)

    private fun readAttributes(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ): Attributes {
        val array = context.obtainStyledAttributes(
            attrs,
            R.styleable.MaxWidthLinearLayout,
            defStyleAttr,
            0
        )
        val maxWidthPx = array.getDimensionPixelSize(R.styleable.MaxWidthLinearLayout_maxWidth, Int.MAX_VALUE)
        // TypedArray instances are pooled, so the array is recycled as soon as the single value is
        // read.
        array.recycle()
        return Attributes(
            maxWidthPx = maxWidthPx
        )
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // With maxWidth 480px, an AT_MOST 720px spec becomes AT_MOST 480px; a spec already under
        // 480px passes through unchanged.
        val maxWidthSpec = MeasureSpec.makeMeasureSpec(width.coerceAtMost(attributes.maxWidthPx), MeasureSpec.getMode(widthMeasureSpec))

        super.onMeasure(maxWidthSpec, heightMeasureSpec)
    }

    private data class Attributes(
        val maxWidthPx: Int
    )
}
