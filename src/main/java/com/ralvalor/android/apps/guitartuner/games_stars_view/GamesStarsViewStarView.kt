/*
 * Builds each frame from one decoded bitmap drawn twice. First the whole bitmap is stretched over
 * the view through a paint that turns every visible pixel black. Then a horizontal slice of the
 * same bitmap is scaled into the matching slice of the view. The slice rectangles depend on both
 * the measured size and the current percent, so onMeasure and setPercent each recompute them, and
 * setPercent also invalidates to request a redraw. In right-to-left locales the slice is taken
 * from the right edge.
 */
package com.ralvalor.android.apps.guitartuner.games_stars_view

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
import androidx.core.view.ViewCompat
import com.ralvalor.android.apps.guitartuner.R
import java.util.Locale

/**
 * A star drawn tinted black, with the original star drawn over it up to the given percent.
 */
class GamesStarsViewStarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {

    /**
     * Decoded once per instance, during construction.
     */
    private val starBitmap: Bitmap = decodeStarBitmap()
    private val tintPaint = createTintPaint()
    private val bitmapPaint = createBitmapPaint()

    private val bounds = Rect()
    private val srcRect = Rect()
    private val dstRect = Rect()
    /**
     * Starts at 0, so until setPercent is called only the black star shows.
     */
    private var percent: Float = 0f

    private fun decodeStarBitmap(): Bitmap {
        return BitmapFactory.decodeResource(resources, R.drawable.Z)
    }

    private fun createTintPaint(): Paint {
        // SRC_IN keeps each source pixel's alpha but replaces its color with black, so transparent
        // areas stay transparent.
        val tintFilter = PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN)
        return Paint().apply {
            colorFilter = tintFilter
            isAntiAlias = true
        }
    }

    private fun createBitmapPaint(): Paint {
        return Paint().apply {
            isAntiAlias = true
        }
    }

    /**
     * Direction comes from the default Locale, not from this view's own layoutDirection.
     */
    private fun isRtl(): Boolean {
        return TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) ==
            ViewCompat.LAYOUT_DIRECTION_RTL
    }

    /**
     * Example with a 200 px bitmap, a 100 px view and percent 0.25. Left-to-right gives srcRect x
     * 0 to 50 and dstRect 0 to 25. Right-to-left gives maskPercent 0.75, srcRect 150 to 200 and
     * dstRect 75 to 100. toInt truncates each computed edge toward zero.
     */
    private fun updateClipRects() {
        srcRect.top = 0
        srcRect.bottom = starBitmap.height

        dstRect.top = 0
        dstRect.bottom = bounds.height()

        if (isRtl()) {
            val maskPercent = (1f - percent)
            srcRect.left = (starBitmap.width * maskPercent).toInt()
            srcRect.right = starBitmap.width

            dstRect.left = (bounds.width() * maskPercent).toInt()
            dstRect.right = bounds.width()
        } else {
            srcRect.left = 0
            srcRect.right = (percent * starBitmap.width).toInt()

            dstRect.left = 0
            dstRect.right = (percent * bounds.width()).toInt()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Draw the whole star tinted black
        canvas.drawBitmap(starBitmap, null, bounds, tintPaint)

        // Draw the actual star cropped to the percent
        canvas.drawBitmap(starBitmap, srcRect, dstRect, bitmapPaint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // bounds stays empty until the first measure, so drawing before then covers no area.
        bounds.set(0, 0, measuredWidth, measuredHeight)
        updateClipRects()
    }

    /**
     * No clamping happens here; the FloatRange annotation only documents the expected range.
     */
    fun setPercent(@FloatRange(from = 0.0, to = 1.0) percent: Float) {
        this.percent = percent
        updateClipRects()
        invalidate()
    }

}
