/*
 * Draws a FrameLayout with rounded corners, a fill colour and a border, where the corners are
 * either set one by one or all at once. Values read from attributes at construction, or passed to
 * the setters later, go through createRadii. That radius array shapes both the GradientDrawable
 * background and two clip paths. The outer path clips the whole view in draw, and a copy inset by
 * the stroke width clips the children in dispatchDraw, so content stays inside the border. The
 * paths depend on the size stored in onSizeChanged, and each setter rebuilds the background and
 * paths before invalidating.
 */
package com.ralvalor.android.apps.guitartuner.corner_view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.annotation.Keep
import com.ralvalor.android.apps.guitartuner.R

@SuppressLint("AppCompatCustomView")
@Keep
class CornerFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Bounds from the last onSizeChanged, at origin 0,0; until then it is an empty rect, so paths
     * built from it are empty.
     */
    private val sizeRectF = RectF()
    /**
     * Full-size rounded outline, used in draw to clip everything this view paints.
     */
    private val pathDraw = Path()
    /**
     * The same outline shrunk by strokeWidth on every side, used in dispatchDraw so children are
     * not drawn over the border.
     */
    private val pathDrawDispatch = Path()

    private var backgroundColor: Int = Color.TRANSPARENT
    private var strokeColor: Int = Color.TRANSPARENT
    private var strokeWidth: Float = DEFAULT_STROKE_SIZE.toFloat()
    /**
     * Once set, through attributes or setCorner(Int), this radius replaces all four corner fields
     * in createRadii. Nothing here clears it, so the single-corner setters then have no visible
     * effect.
     */
    private var allCorner: Float = Float.MIN_VALUE
    private var topLeftCorner: Float = DEFAULT_CORNER.toFloat()
    private var topRightCorner: Float = DEFAULT_CORNER.toFloat()
    private var bottomLeftCorner: Float = DEFAULT_CORNER.toFloat()
    private var bottomRightCorner: Float = DEFAULT_CORNER.toFloat()

    init {
        extractAttribute(context, attrs)
        // Clips to the outline of the background, which setViewBackground makes the rounded
        // GradientDrawable; attributes are read first so that the background uses them.
        clipToOutline = true
        setViewBackground()
    }

    private fun createRadii(): FloatArray {
        var topRight = topRightCorner
        var topLeft = topLeftCorner
        var bottomRight = bottomRightCorner
        var bottomLeft = bottomLeftCorner
        // Float.MIN_VALUE means no common corner radius was set
        if (allCorner != Float.MIN_VALUE) {
            topRight = allCorner
            topLeft = topRight
            bottomRight = topLeft
            bottomLeft = bottomRight
        }
        // GradientDrawable and Path.addRoundRect both take x,y radius pairs in the order top-left,
        // top-right, bottom-right, bottom-left; with allCorner 16, all eight entries are 16.
        return floatArrayOf(
            topLeft, topLeft,
            topRight, topRight,
            bottomRight, bottomRight,
            bottomLeft, bottomLeft
        )
    }

    private fun extractAttribute(context: Context, attrs: AttributeSet?) {
        // With a null AttributeSet every getter returns its default: transparent colours, zero
        // corners and stroke, and the uniform radius unset.
        context.obtainStyledAttributes(attrs, R.styleable.a, 0, 0).run {
            try {
                backgroundColor = getColor(R.styleable.b, Color.TRANSPARENT)
                allCorner = getDimension(R.styleable.c, Float.MIN_VALUE)
                topLeftCorner = getDimension(R.styleable.h, DEFAULT_CORNER.toFloat())
                topRightCorner = getDimension(R.styleable.i, DEFAULT_CORNER.toFloat())
                bottomRightCorner = getDimension(R.styleable.e, DEFAULT_CORNER.toFloat())
                bottomLeftCorner = getDimension(R.styleable.d, DEFAULT_CORNER.toFloat())
                strokeColor = getColor(R.styleable.f, Color.TRANSPARENT)
                strokeWidth = getDimension(R.styleable.g, DEFAULT_STROKE_SIZE.toFloat())
            } finally {
                // The TypedArray is recycled even when a read throws.
                recycle()
            }
        }
    }


    private fun getCornerDrawable(
        @ColorInt color: Int,
        @ColorInt strokeColor: Int,
        strokeSize: Float
    ): Drawable {

        val radii = createRadii()

        return GradientDrawable().apply {
            cornerRadii = radii
            // The width is truncated to whole pixels here, so 2.7 gives a 2 px border while the
            // inset clip path still uses 2.7.
            setStroke(strokeSize.toInt(), strokeColor)
            setColor(color)
        }
    }

    private fun resetPaths() {
        val radii = createRadii()

        pathDraw.run {
            reset()
            addRoundRect(sizeRectF, radii, Path.Direction.CW)
            close()
        }

        pathDrawDispatch.run {
            reset()
            with(sizeRectF) {
                // The outer radii are kept as they are; for a 100x50 view with strokeWidth 4,
                // children are clipped to the rect from 4,4 to 96,46.
                addRoundRect(
                    left + strokeWidth,
                    top + strokeWidth,
                    right - strokeWidth,
                    bottom - strokeWidth,
                    radii,
                    Path.Direction.CW
                )
            }
            close()
        }
    }

    private fun setViewBackground() {
        val drawable = getCornerDrawable(backgroundColor, strokeColor, strokeWidth)
        applyBackground(this, drawable)
    }

    override fun dispatchDraw(canvas: Canvas) {
        canvas.run {
            canvas.save().also {
                // Only children are clipped here; the outer clip from draw is already in place,
                // because super.draw calls dispatchDraw inside it.
                clipPath(pathDrawDispatch)
                super.dispatchDraw(this)
                restoreToCount(it)
            }
        }
    }

    override fun draw(canvas: Canvas) {
        canvas.run {
            save().also {
                // Restoring to the saved count removes the clip so it does not affect drawing that
                // happens after this view.
                clipPath(pathDraw)
                super.draw(this)
                restoreToCount(it)
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Paths are rebuilt here because their bounds depend on the laid-out size.
        sizeRectF.set(RectF(0f, 0f, w.toFloat(), h.toFloat()))

        resetPaths()
    }

    fun setBgColor(@ColorInt color: Int) {
        backgroundColor = color
        setViewBackground()
        resetPaths()
        invalidate()
    }

    fun setCorner(topLeft: Int, topRight: Int, bottomRight: Int, bottomLeft: Int) {
        topLeftCorner = topLeft.toFloat()
        topRightCorner = topRight.toFloat()
        bottomRightCorner = bottomRight.toFloat()
        bottomLeftCorner = bottomLeft.toFloat()
        setViewBackground()
        resetPaths()
        invalidate()
    }


    fun setCorner(corner: Int) {
        allCorner = corner.toFloat()
        setViewBackground()
        resetPaths()
        invalidate()
    }

    fun setCornerBottomLeft(corner: Int) {
        bottomLeftCorner = corner.toFloat()
        setViewBackground()
        resetPaths()
        invalidate()
    }

    fun setCornerBottomRight(corner: Int) {
        bottomRightCorner = corner.toFloat()
        setViewBackground()
        resetPaths()
        invalidate()
    }

    fun setCornerTopLeft(corner: Int) {
        topLeftCorner = corner.toFloat()
        setViewBackground()
        resetPaths()
        invalidate()
    }

    fun setCornerTopRight(corner: Int) {
        topRightCorner = corner.toFloat()
        setViewBackground()
        resetPaths()
        invalidate()
    }

    fun setStrokeColor(@ColorInt strokeColor: Int) {
        this.strokeColor = strokeColor
        resetPaths()
        setViewBackground()
        resetPaths()
        invalidate()
    }

    /**
     * Pixels; the value thickens the border and shrinks the children's clip area by the same
     * amount on each side.
     */
    fun setStrokeWidth(strokeWidth: Int) {
        this.strokeWidth = strokeWidth.toFloat()
        setViewBackground()
        resetPaths()
        invalidate()
    }

    companion object {
        private const val DEFAULT_CORNER = 0
        private const val DEFAULT_STROKE_SIZE = 0

        private fun applyBackground(view: View, drawable: Drawable) {
            view.background = drawable
        }
    }

}
