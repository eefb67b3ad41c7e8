/*
 * Animates a metronome ball that climbs from the bottom inset to the top and falls back, and
 * leaves a trail of its recent positions. On each frame the animator maps progress to a Y value,
 * pushes that point onto the front of the trail and invalidates. onDraw then paints the trail and
 * the ball over it. startBeat and stopBeat control the motion, and detaching stops it.
 */
package com.ralvalor.android.apps.guitartuner.chords_detection_course_lesson_metronome_ball_view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.animation.DecelerateInterpolator

/**
 * Draws a ball that travels up and down between the margins at two thirds of the width, or one
 * third when leftToRight is set, leaving a fading, sideways-shifted trail of dots.
 */
internal class ChordDetectionCourseLessonMetronomeBallView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private val strokeWidth = 3.dpToPx
    private val ballRadius = 19.dpToPx
    private val dotRadius = 14.dpToPx
    /**
     * Inset equal to ball radius plus glow stroke, so the ring is not clipped at either end; at
     * density 1 this is 19 + 3 = 22 px.
     */
    private val margin = ballRadius + strokeWidth

    private val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
    }

    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.BLACK
        style = Paint.Style.FILL
    }

    private val glowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = this@ChordDetectionCourseLessonMetronomeBallView.strokeWidth
        maskFilter = BlurMaskFilter(4.dpToPx, BlurMaskFilter.Blur.NORMAL)
    }

    /**
     * With at most 60 points and alpha starting at 63 (255 × 0.25 truncated) and dropping by 1 per
     * index, the oldest dot still has alpha 4.
     */
    private val maxTrailLength = 60
    private val trailFadeRate = 0.25f
    private val alphaStep = 1
    /**
     * Raw pixels per trail index, not dp, so the oldest of 60 points is shifted 236 px sideways.
     */
    private val offsetStep = 4

    private val trail = mutableListOf<Pair<Float, Float>>()
    private var leftToRight: Boolean = isLtrLayout()

    private var ballY = margin

    private val animator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 2000
        interpolator = DecelerateInterpolator()
        repeatMode = ValueAnimator.REVERSE
        repeatCount = ValueAnimator.INFINITE
        addUpdateListener {
            val progress = it.animatedValue as Float
            // Progress 0 gives fraction 1, so every start is at the bottom. REVERSE repeat makes
            // alternate passes run back down.
            ballY = getYForFraction(1f - progress) // 1f = bottom, 0f = top
            addTrailPoint(ballY)
            invalidate()
        }
    }

    private fun getCenterX(): Float {
        return if (leftToRight) width / 3f else 2 * width / 3f
    }

    /**
     * Uses measuredHeight, so with height 200 and margin 22, fraction 0.5 gives 22 + 0.5 × 156 =
     * 100.
     */
    private fun getYForFraction(fraction: Float): Float {
        val topMargin = margin
        val bottomMargin = margin
        val usableHeight = measuredHeight - topMargin - bottomMargin
        return topMargin + fraction * usableHeight
    }

    private fun isLtrLayout(): Boolean =
        resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_LTR


    private val Int.dpToPx: Float
        get() = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            this.toFloat(),
            resources.displayMetrics
        )

    private fun addTrailPoint(y: Float) {
        val x = getCenterX()
        // Newest first, so the index is the point's age in frames, which onDraw uses to fade and
        // shift it.
        trail.add(0, Pair(x, y))
        if (trail.size > maxTrailLength) {
            trail.removeAt(trail.size - 1)
        }
    }

    fun startBeat(durationMs: Long) {
        // One pass covers one direction, so a full up-and-down trip lasts durationMs; 1000 ms
        // gives 500 ms per pass.
        val duration = durationMs / 2

        // Only a changed period cancels and resets to the bottom; the same period leaves a running
        // animation alone.
        if (duration != animator.duration) {
            animator.cancel()
            ballY = getYForFraction(1f)
            animator.duration = duration
        }

        if (!animator.isStarted) {
            animator.start()
        }
    }

    fun stopBeat() {
        if (animator.isStarted) {
            animator.cancel()
        }
        ballY = getYForFraction(1f)
        trail.clear()
        invalidate()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        leftToRight = isLtrLayout()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopBeat()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val size = trail.size

        for (i in 0 until size) {
            val (x, y) = trail[i]
            val alpha = (255 * trailFadeRate).toInt() - i * alphaStep
            dotPaint.alpha = alpha.coerceAtLeast(0)

            if (leftToRight) {
                canvas.drawCircle(x - i * offsetStep, y, dotRadius, dotPaint)
            } else {
                canvas.drawCircle(x + i * offsetStep, y, dotRadius, dotPaint)
            }
        }

        // The loop left the paint at the last dot's alpha, so it is restored before the ball's
        // centre dot.
        dotPaint.alpha = 255

        val x = getCenterX()

        // Blurred white ring, then a black fill covering its inside, then the white dot on top.
        canvas.drawCircle(x, ballY, ballRadius, glowPaint)
        canvas.drawCircle(x, ballY, ballRadius, backgroundPaint)
        canvas.drawCircle(x, ballY, dotRadius, dotPaint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // While idle, the ball is re-parked at the bottom of the new height.
        if (!animator.isRunning) {
            ballY = getYForFraction(1f)
        }
    }
}
