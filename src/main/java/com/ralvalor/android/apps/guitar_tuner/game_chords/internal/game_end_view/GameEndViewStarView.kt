/*
 * Draws a single star that is partly lit. The whole star bitmap is first drawn as a black
 * silhouette. An untinted slice of the same bitmap is then drawn over it, covering the fraction
 * percent from the leading edge, which is the right side in right-to-left locales. The clip
 * rectangles are recomputed on measure and on setPercent, so onDraw only draws.
 */
package com.ralvalor.android.apps.guitar_tuner.game_chords.internal.game_end_view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import androidx.annotation.FloatRange
import androidx.core.text.TextUtilsCompat
import com.ralvalor.android.apps.guitar_tuner.game_chords.R
import java.util.Locale

/**
 * View for the end game view stars.
 *
 */
internal class GameEndViewStarView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : View(context, attrs, defStyleAttr) {

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : this(context, attrs, 0)

    private val starBitmap = loadStarBitmap()

    private fun loadStarBitmap(): Bitmap =
        BitmapFactory.decodeResource(resources, R.drawable.game_chords_star_yellow)

    private val fillPaint = createFillPaint()

    private fun createFillPaint() = Paint().apply {
        // SRC_IN with black keeps the bitmap's alpha shape but turns every visible pixel black,
        // giving a silhouette.
        colorFilter = PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN)
        isAntiAlias = true
    }

    private val emptyPaint = createEmptyPaint()

    private fun createEmptyPaint() = Paint().apply {
        // This paint has no color filter, so the overlay slice keeps the bitmap's own colours.
        isAntiAlias = true
    }

    /**
     * The lit fraction, where 0 draws nothing over the silhouette and 1 draws the whole star.
     */
    private var percent: Float = 0F
    private val bounds = Rect()
    private val sourceRect = Rect()
    private val destRect = Rect()

    /**
     * Direction comes from the default locale, not from the view's layoutDirection, and it is
     * recomputed on every access.
     */
    private val isRtl: Boolean
        get() {
            val locale = Locale.getDefault()
            val direction = TextUtilsCompat.getLayoutDirectionFromLocale(locale)
            return direction == LAYOUT_DIRECTION_RTL
        }

    /**
     * Heights always cover the full bitmap and view. With a 100 px bitmap, a 60 px view and
     * percent 0.25, left-to-right gives source 0..25 and destination 0..15. Right-to-left uses
     * 0.75 and gives source 75..100 and destination 45..60.
     */
    private fun updateClipRects() {
        sourceRect.apply {
            top = 0
            bottom = starBitmap.height
        }
        destRect.apply {
            top = 0
            bottom = bounds.height()
        }
        if (isRtl) {
            val inversePercent = 1F - percent
            sourceRect.left = (starBitmap.width * inversePercent).toInt()
            sourceRect.right = starBitmap.width
            destRect.left = (bounds.width() * inversePercent).toInt()
            destRect.right = bounds.width()
        } else {
            sourceRect.left = 0
            sourceRect.right = (starBitmap.width * percent).toInt()
            destRect.left = 0
            destRect.right = (bounds.width() * percent).toInt()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // A null source rectangle scales the whole bitmap into bounds, drawing the full
        // silhouette.
        canvas.drawBitmap(starBitmap, null, bounds, fillPaint)
        // Drawn second, so the lit slice covers the matching part of the silhouette.
        canvas.drawBitmap(starBitmap, sourceRect, destRect, emptyPaint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Bounds depend on the measured size, so the rectangles are rebuilt here. Before the first
        // measure, bounds are empty and the destination has zero width.
        bounds.set(0, 0, measuredWidth, measuredHeight)
        updateClipRects()
    }

    /**
     * Set the percent to enlighten.
     */
    fun setPercent(@FloatRange(from = 0.0, to = 1.0) percent: Float) {
        // The range annotation is only a lint hint and no clamping happens here. invalidate then
        // schedules a redraw with the new rectangles.
        this.percent = percent
        updateClipRects()
        invalidate()
    }
}
