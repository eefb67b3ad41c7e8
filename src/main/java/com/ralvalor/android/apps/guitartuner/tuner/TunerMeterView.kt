/*
 * Draws a half-circle tuning meter: 39 ticks fan across the upper half, each with a short
 * indicator mark outside it, and a needle swings from the far left at progress −0.5 to the far
 * right at +0.5. onMeasure sizes the view, picks the circle radius and centre, and places every
 * tick and the resting needle. onDraw rotates the canvas to the needle angle. Setting progress
 * clamps it, maps it to an angle, relights indicators and redraws. setPerfect switches ticks and
 * needle to glow paints in indicatorColor; the inner Tick class reads that outer flag while
 * drawing.
 */
package com.ralvalor.android.apps.guitartuner.tuner

import android.animation.ArgbEvaluator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.ralvalor.android.apps.guitartuner.R
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

class TunerMeterView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    /**
     * Degrees in the canvas frame, where y grows downward, so 180 is left of centre, 270 straight
     * up and 360 right; 270 matches progress 0.
     */
    private var needleAngle = 270.toFloat()
    private val bounds = RectF()
    private val center = PointF()
    /**
     * Capacity matches the 39 ticks built in initPaints.
     */
    private val ticks = ArrayList<Tick>(39)
    private val needleStart = PointF()
    private val needleEnd = PointF()
    private val needlePaint = Paint()
    private val perfectNeedlePaint = Paint()
    private val indicatorColor: Int
    /**
     * Only read in updateTickStates, so a change takes effect on the next progress assignment;
     * while false every indicator stays inactive.
     */
    var enableIndicatorColor = false

    private var perfect = false

    var progress: Float = 0f
        set(progress) {
            // Clamped to [-0.5, 0.5] and mapped linearly onto 180..360 degrees, e.g. 0.25 gives
            // 315 (right of centre), while 0.8 clamps to 0.5 and gives 360.
            field = max(-0.5f, min(progress, 0.5f))
            needleAngle = field * 180 + 270
            updateTickStates()
            invalidate()
        }

    init {
        indicatorColor = ContextCompat.getColor(context, R.color.r)
        initPaints()
    }

    fun setPerfect(perfect: Boolean) {
        // Paints are prepared in advance, so only a redraw is needed here.
        this.perfect = perfect
        invalidate()
    }

    private fun pointOnCircle(center: PointF, radius: Float, angle: Float): PointF {
        // Android's y axis points down, so angle 270 gives a point one radius above the centre.
        var x = (center.x + radius * cos(Math.toRadians(angle.toDouble()))).toFloat()
        var y = (center.y + radius * sin(Math.toRadians(angle.toDouble()))).toFloat()
        val point = PointF(x, y)
        return point
    }

    /**
     * Lights the indicators between the top (270) and the needle on whichever side it sits. E.g.
     * needleAngle 225: left ticks from 225 up to below 270 pass angle >= 225, no right tick passes
     * angle <= 225, and any tick at exactly 270 stays lit.
     */
    private fun updateTickStates() {
        for (tick in ticks) {
            if (!enableIndicatorColor) {
                tick.setActive(false)
                continue
            }

            if (tick.angle < 270) {
                tick.setActive(tick.angle >= needleAngle)
            } else if (tick.angle > 270) {
                tick.setActive(tick.angle <= needleAngle)
            } else {
                tick.setActive(true)
            }
        }
    }

    private fun initPaints() {
        val inactiveColor = ContextCompat.getColor(context, R.color.n)
        val colorStart = ContextCompat.getColor(context, R.color.o)
        val colorEnd = ContextCompat.getColor(context, R.color.m)

        val tickWidth = resources.getDimensionPixelSize(R.dimen.q).toFloat()
        val majorTickWidth = resources.getDimensionPixelSize(R.dimen.o).toFloat()
        val needleWidth = resources.getDimensionPixelSize(R.dimen.p).toFloat()

        val evaluator = ArgbEvaluator()
        val numTicks = 39
        for (i in 0 until numTicks) {
            // Ticks are spread in equal steps of 180/38 degrees over the half circle
            val angle = 4.736842f * i + 180f
            // Exact float comparison, so only ticks whose computed angle equals a value in
            // majorAngles get the wider indicator.
            val width = if (majorAngles.any { it == angle }) majorTickWidth else tickWidth
            // Fraction is 1 at both ends and 0 in the middle: i=0 gives |0 - 0.5| * 2 = 1, i=19
            // gives 0, i=38 gives 1, so the centre tick's colour is colorStart and colours shift
            // symmetrically toward colorEnd.
            val color = evaluator.evaluate(abs(i / (numTicks - 1.toFloat()) - 0.5f) * 2,
                    colorStart, colorEnd) as Int
            // The gradient colour becomes the tick's active colour and indicatorColor its glow
            // colour; tickWidth is for the inner line, width for the outer indicator.
            ticks!!.add(Tick(angle, inactiveColor, color, indicatorColor, tickWidth, width))
        }

        needlePaint.isAntiAlias = true
        needlePaint.strokeWidth = needleWidth
        needlePaint.strokeCap = Paint.Cap.ROUND
        // layoutNeedle adds a gradient shader that supplies the visible colour.
        needlePaint.color = Color.WHITE

        perfectNeedlePaint.isAntiAlias = true
        perfectNeedlePaint.strokeWidth = needleWidth
        perfectNeedlePaint.strokeCap = Paint.Cap.ROUND
    }

    /**
     * The JVM name keeps this helper apart from View's static resolveSize, which takes the same
     * argument types.
     */
    @JvmName("resolveMeterSize")
    private fun resolveSize(size: Int, measureSpec: Int): Int {
        val mode = MeasureSpec.getMode(measureSpec)
        val measuredSize = MeasureSpec.getSize(measureSpec)
        // AT_MOST caps the wanted size at the limit; EXACTLY and UNSPECIFIED both return the
        // spec's size unchanged.
        when (mode) {
            MeasureSpec.AT_MOST -> return min(size, measuredSize)
        }
        return measuredSize
    }

    private fun layoutTicks(radius: Float) {
        for (tick in ticks) {
            // Place the tick on a circle
            tick.setTickPoints(pointOnCircle(center, radius * 0.33f, tick.angle),
                    pointOnCircle(center, radius * 0.84f, tick.angle))
            // Place the indicator right next to the edge of the circle
            val innerRadius: Float
            val outerRadius: Float
            // Major indicators reach both further in and further out than regular ones.
            if (majorAngles.any { it == tick.angle }) {
                innerRadius = radius * 0.88f
                outerRadius = radius * 0.98f
            } else {
                innerRadius = radius * 0.90f
                outerRadius = radius * 0.96f
            }
            tick.setIndicatorPoints(pointOnCircle(center, innerRadius, tick.angle),
                    pointOnCircle(center, outerRadius, tick.angle))
        }
    }

    private fun layoutNeedle(radius: Float) {
        // Needle runs from a quarter of the radius to just inside the outer end of the ticks
        needleStart.set(pointOnCircle(center, radius * 0.25f, 270f))
        needleEnd.set(pointOnCircle(center, radius * 0.83f, 270f))
        // Fades from transparent at the hub to opaque at the tip; MIRROR only affects pixels past
        // the segment's ends.
        needlePaint.shader = LinearGradient(needleStart.x, needleStart.y, needleEnd.x,
                needleEnd.y, Color.TRANSPARENT, Color.WHITE, Shader.TileMode.MIRROR)
        perfectNeedlePaint.shader = LinearGradient(needleStart.x, needleStart.y, needleEnd.x,
                needleEnd.y, Color.TRANSPARENT, indicatorColor, Shader.TileMode.MIRROR)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        for (tick in ticks) {
            tick.draw(canvas)
        }
        // save/restore confines the rotation to the needle, so ticks drawn before it stay put.
        canvas.save()
        // Rotates by the offset from straight up, e.g. needleAngle 315 turns the needle 45 degrees
        // clockwise.
        canvas.rotate(needleAngle - 270, center.x, center.y)
        canvas.drawLine(needleStart.x, needleStart.y, needleEnd.x, needleEnd.y,
                if (perfect) perfectNeedlePaint else needlePaint)
        canvas.restore()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val measuredWidth = MeasureSpec.getSize(widthMeasureSpec)
        val measuredHeight = MeasureSpec.getSize(heightMeasureSpec)
        // Calculate the largest circle that can fit in the given dimensions
        val safeWidth = measuredWidth - paddingStart - paddingEnd
        val safeHeight = measuredHeight - paddingTop - paddingBottom
        // Only the upper half circle is drawn, so height needs one radius and width a diameter.
        // E.g. 400x300 with no padding: radius min(200, 300) = 200, asking for 400x200.
        val radius = min(safeWidth / 2, safeHeight)
        // Then add the padding to the final value
        val width = radius * 2 + paddingStart + paddingEnd
        val height = radius + paddingTop + paddingBottom
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(height, heightMeasureSpec))

        // Uses the final measured size, which under EXACTLY can exceed the size asked for above.
        val contentWidth = (this.measuredWidth - paddingEnd - paddingStart).toFloat()
        val contentHeight = (this.measuredHeight - paddingBottom - paddingTop).toFloat()
        val halfWidth = contentWidth / 2
        // E.g. a 400x300 content area gives halfWidth 200, circleRadius 190 and an initial centre
        // at (200, 300), the bottom edge.
        val circleRadius = min(halfWidth, contentHeight) - 10
        center.set(paddingStart + halfWidth, paddingTop + contentHeight)
        bounds.set(center.x - circleRadius, center.y - circleRadius,
                center.x + circleRadius, center.y)
        // Center the half circle vertically in the available space
        val verticalOffset = -(contentHeight - circleRadius) / 2
        bounds.offset(0f, verticalOffset)
        center.offset(0f, verticalOffset)
        // Tick and needle positions depend on the centre and radius just computed, so they must
        // come after them and are redone on each measure pass.
        layoutTicks(circleRadius)
        layoutNeedle(circleRadius)
    }

    /**
     * Inner so draw can read the meter's perfect flag.
     */
    private inner class Tick(angle: Float, inactiveColor: Int, activeColor: Int, tickColor: Int,
                             tickWidth: Float, indicatorWidth: Float) {
        val angle: Float
        private val inactiveColor: Int
        private val activeColor: Int
        private val tickColor: Int
        private val startPoint = PointF()
        private val endPoint = PointF()
        private var active = false
        private val tickPaint = Paint()
        private val tickGlowPaint = Paint()

        private val indicatorStart: PointF = PointF()
        private val indicatorEnd = PointF()
        private val indicatorPaint = Paint()
        private val indicatorGlowPaint = Paint()

        init {
            this.angle = angle
            this.activeColor = activeColor
            this.inactiveColor = inactiveColor
            this.tickColor = tickColor

            tickPaint.strokeWidth = tickWidth
            tickPaint.isAntiAlias = true

            tickGlowPaint.strokeWidth = tickWidth
            tickGlowPaint.isAntiAlias = true

            indicatorPaint.strokeWidth = indicatorWidth
            indicatorPaint.isAntiAlias = true
            indicatorPaint.color = inactiveColor

            indicatorGlowPaint.strokeWidth = indicatorWidth
            indicatorGlowPaint.isAntiAlias = true
            indicatorGlowPaint.color = tickColor
        }

        /**
         * When perfect, both lines use glow paints, whatever the active state.
         */
        fun draw(canvas: Canvas) {
            canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y,
                    if (perfect) tickGlowPaint else tickPaint)
            canvas.drawLine(indicatorStart.x, indicatorStart.y, indicatorEnd.x, indicatorEnd.y,
                    if (perfect) indicatorGlowPaint else indicatorPaint)
        }

        fun setActive(active: Boolean) {
            this.active = active
            // Only the normal indicator paint changes; the glow paint keeps tickColor.
            indicatorPaint.color = if (active) activeColor else inactiveColor
        }

        fun setIndicatorPoints(start: PointF, end: PointF) {
            indicatorStart.set(start)
            indicatorEnd.set(end)
        }

        fun setTickPoints(start: PointF, end: PointF) {
            startPoint.set(start)
            endPoint.set(end)
            // Shaders depend on the endpoints, so they are rebuilt on each layout, fading from
            // transparent at the inner end.
            tickPaint.shader = LinearGradient(startPoint.x, startPoint.y, endPoint.x,
                    endPoint.y, Color.TRANSPARENT, inactiveColor, Shader.TileMode.MIRROR)
            tickGlowPaint.shader = LinearGradient(startPoint.x, startPoint.y, endPoint.x,
                    endPoint.y, Color.TRANSPARENT, tickColor, Shader.TileMode.MIRROR)
        }
    }

    companion object {
        /**
         * Angles whose ticks get the wider, longer indicator.
         */
        private val majorAngles = floatArrayOf(180f, 270f, 360f)
    }
}
