/*
 * Custom view that draws a rounded bar inside its padding, with a filled part whose length is the
 * progress fraction. The fill grows from the left or the right edge, depending on a direction read
 * from XML attributes once in the constructor. onMeasure sizes the background rectangle from the
 * measured size minus padding and then lays out the progress rectangle again. The progress setter
 * clamps its value, rebuilds the progress rectangle from the current background and invalidates.
 * onDraw paints both rectangles, background first.
 */
package com.ralvalor.android.apps.guitartuner.tuner

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.ralvalor.android.apps.guitartuner.R
import kotlin.math.max
import kotlin.math.min

/**
 * View that displays a linear progress bar showing background and progress indicators.
 * The bar is drawn inside the padding (you can use padding to obtain margin).
 * The fill direction can be set from xml.
 * @property progress float value between [0, 1]. 0 means no progression displayed, 1 full.
 */
class DecibelMeterView : View {

    /**
     * id is the integer stored in the XML attribute; directionFromId maps it back to a constant.
     */
    enum class Direction(val id: Int) {
        RIGHT(0), LEFT(1)
    }

    private val backgroundPaint = Paint()
    private val progressPaint = Paint()
    private val backgroundRect = RectF()
    private val progressRect = RectF()
    /**
     * Backing value for progress, always within [0, 1] because the setter clamps.
     */
    private var progressValue = 0f
    private var direction = Direction.RIGHT
    var progress: Float
        get() = progressValue
        set(value) {
            // Clamps into [0, 1]: 1.3 becomes 1 and -0.2 becomes 0; an unchanged value skips
            // relayout and redraw.
            val finalValue = max(0f, min(value, 1f))
            if (finalValue != progressValue) {
                progressValue = finalValue
                // Before the first measure the background rectangle is empty, so the progress
                // rectangle has no size until onMeasure runs.
                updateProgressRect(progressValue)
                invalidate()
            }
        }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initPaints(context, attrs)
    }

    private fun readAttributes(context: Context, attrs: AttributeSet) {
        // The typed array is recycled in finally, even when directionFromId throws.
        val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.r, 0, 0)
        try {
            // A missing attribute falls back to RIGHT; an unknown id throws
            // IllegalArgumentException.
            val directionId = typedArray.getInteger(R.styleable.s, Direction.RIGHT.id)
            direction = directionFromId(directionId)
        } finally {
            typedArray.recycle()
        }
    }

    private fun updateProgressRect(newProgress: Float) {
        when (direction) {
            Direction.RIGHT -> layoutRightProgress(newProgress)
            Direction.LEFT -> layoutLeftProgress(newProgress)
            else -> throw IllegalStateException("This Direction isn't managed : $direction")
        }
    }

    private fun layoutLeftProgress(newProgress: Float) {
        // LEFT anchors the fill at the right edge; with right 210, width 200 and progress 0.25,
        // the fill starts at 160.
        val leftPos = backgroundRect.right - backgroundRect.width() * newProgress
        progressRect.set(leftPos, backgroundRect.top, backgroundRect.right, backgroundRect.bottom)
    }

    private fun layoutRightProgress(newProgress: Float) {
        val leftPos = backgroundRect.left
        // RIGHT anchors the fill at the left edge; with left 10, width 200 and progress 0.5, it
        // ends at 110.
        progressRect.set(leftPos, backgroundRect.top, backgroundRect.left + backgroundRect.width() * newProgress, backgroundRect.bottom)
    }

    private fun initPaints(context: Context, attrs: AttributeSet?) {
        backgroundPaint.isAntiAlias = true
        backgroundPaint.color = ContextCompat.getColor(context, R.color.k)
        progressPaint.isAntiAlias = true
        progressPaint.color = ContextCompat.getColor(context, R.color.l)
        // With no attribute set, direction stays RIGHT.
        if (attrs != null) {
            readAttributes(context, attrs)
        }
    }

    private fun directionFromId(id: Int): Direction {
        return if (id == Direction.LEFT.id) {
            Direction.LEFT
        } else if (id == Direction.RIGHT.id) {
            Direction.RIGHT
        } else {
            throw IllegalArgumentException("this direction id isn't managed : $id")
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // A corner radius of half the height gives round ends; the progress bar is drawn after the
        // background, so it lies on top.
        val percentage = backgroundRect.height() / 2
        canvas.drawRoundRect(backgroundRect, percentage, percentage, backgroundPaint)
        canvas.drawRoundRect(progressRect, percentage, percentage, progressPaint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Width 300 with padding 10 on each side gives 280, so the background spans from 10 to
        // 290.
        val finalWidth = measuredWidth - paddingEnd - paddingStart
        val finalHeight = measuredHeight - paddingBottom - paddingTop
        backgroundRect.set(paddingStart.toFloat(), paddingTop.toFloat(), paddingStart + finalWidth.toFloat(), paddingTop + finalHeight.toFloat())
        // The background size has just changed, so the fill is recomputed from it.
        updateProgressRect(progress)
    }
}
