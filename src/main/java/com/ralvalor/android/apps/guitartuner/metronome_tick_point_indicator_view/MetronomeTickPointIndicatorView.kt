/*
 * Draws a row of tickCount dots and fills every dot up to the current tick's index, redrawing
 * whenever a metronome presenter reports a tick or a new count. The view registers its
 * TickListener with the presenter on attach. onMeasure sizes the row from the dot height and
 * stores the padded drawing area in bounds, which onDraw then reads, so a layout pass must run
 * before the dots can be placed.
 */
package com.ralvalor.android.apps.guitartuner.metronome_tick_point_indicator_view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import com.ralvalor.android.apps.guitartuner.app.AppManagers
import app.metronome2.ListenMode
import app.metronome2.Metronome
import app.metronome2.MetronomePresenter
import app.metronome2.Tick
import app.metronome2.TickListener

class MetronomeTickPointIndicatorView
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    // Created on first use; in edit mode an EmptyPresenter is used so layout previews never touch
    // AppManagers.
    private val presenter by lazy { createPresenter() }
    private val screen by lazy { createScreen() }

    private var currentTickPoint: Tick? = null

    private var tickCount: Int = 4

    // Padded drawing area, set at the end of onMeasure and read by onDraw; it stays empty until
    // the first measure.
    private val bounds: Rect = Rect()

    private val inactivePaint: Paint = createInactivePaint()

    private val activePaint: Paint =  createActivePaint()

    private val dotSize: Float = dpToPx(6f)

    private fun createPresenter(): Metronome {
        return when {
            isInEditMode -> EmptyPresenter()
            else -> MetronomePresenter(AppManagers.getTunerAudioEngine())
        }
    }

    private fun createScreen() = object : TickListener {
        override fun onTick(currentTickPoint: Tick?) {
            this@MetronomeTickPointIndicatorView.currentTickPoint = currentTickPoint
            invalidate()
        }

        override fun onCountChanged(tickCount: Int) {
            this@MetronomeTickPointIndicatorView.tickCount = tickCount
            // Measured width scales with tickCount, so a new count needs a fresh layout, not just
            // a redraw.
            requestLayout()
            invalidate()
        }
    }

    private fun createInactivePaint(): Paint {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = Color.parseColor("#FFFFFF")
        // Alpha 25 of 255 leaves unreached dots faint next to the fully opaque active dots.
        paint.alpha = 25
        return paint
    }

    private fun createActivePaint(): Paint {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = Color.parseColor("#FFFFFF")
        return paint
    }

    init {
        // Layout previews get 3 dots with the first one filled.
        if (isInEditMode) {
            screen.onCountChanged(3)
            screen.onTick(Tick(0))
        }
    }

    private fun dpToPx(dp: Float): Float {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        presenter.setTickListener(screen)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter.start()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val tickCount = tickCount
        // Integer division: 100px of bounds over 3 ticks gives 33px slots, leaving 1px unused at
        // the right.
        val width = bounds.width() / tickCount

        val tick = currentTickPoint

        (0 until tickCount).forEach { tickIndex ->
            val isFilled = tick?.let { tickIndex <= it.index } == true
            // A tick with index 1 fills dots 0 and 1; a null tick leaves every dot inactive.
            val paint = when {
                isFilled -> activePaint
                else -> inactivePaint
            }
            // Each dot is centred in its slot with a radius of half the bounds height, so the dot
            // spans the full inner height.
            canvas.drawCircle(bounds.left + width / 2f + tickIndex * width, bounds.centerY().toFloat(), bounds.height() / 2f, paint)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthAllowed = MeasureSpec.getSize(widthMeasureSpec)

        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightAllowed = MeasureSpec.getSize(heightMeasureSpec)

        var width: Int
        val height: Int

        if (heightMode == MeasureSpec.AT_MOST) {
            // Without an exact height, the view asks for two dotSize plus vertical padding; at
            // density 2 that is 24px plus padding.
            height = (dotSize * 2 + paddingTop + paddingBottom).toInt().coerceAtMost(heightAllowed)
        } else if (heightMode == MeasureSpec.EXACTLY) {
            height = heightAllowed
        } else {
            height = (dotSize * 2 + paddingTop + paddingBottom).toInt()
        }

        width = height - paddingTop - paddingBottom
        // Each dot gets a slot twice its diameter: an inner height of 24px with 4 ticks gives
        // 192px plus horizontal padding.
        width = width * tickCount * 2 + paddingLeft + paddingRight

        if (widthMode == MeasureSpec.AT_MOST) {
            width = width.coerceAtMost(widthAllowed)
        } else if (widthMode == MeasureSpec.EXACTLY) {
            width = widthAllowed
        }

        setMeasuredDimension(width, height)

        bounds.set(paddingLeft, paddingTop, width - paddingRight, height - paddingBottom)
    }

    // Forwards the listen mode to the presenter; with EmptyPresenter this does nothing.
    fun setMetronomeTickStatus(status: ListenMode) {
        presenter.setMode(status)
    }

    private class EmptyPresenter : Metronome {

        override fun setTickListener(screen: TickListener) {}

        override fun setMode(status: ListenMode) {}

        override fun start() {}
    }
}
