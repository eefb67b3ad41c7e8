/*
 * Draws short-lived bold captions that sweep horizontally across the view, each with a green
 * offset shadow under a white face. A caller asks addScrollingTexts for a batch; each caption gets
 * a random size and height, joins the shared texts list, and gets its own ObjectAnimator that
 * drives xPositionRatio from 0 to 1. Animator updates request redraws at a throttled rate, onDraw
 * turns each ratio into pixel coordinates, and the end listener drops the caption from the list.
 * Captions travel right to left in a left-to-right layout and left to right otherwise.
 */
package com.ralvalor.android.apps.guitartuner.chords_detection_course_lesson_timed_sequence_step_transition_view

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.animation.AccelerateInterpolator
import androidx.annotation.Keep
import kotlin.random.Random

class CyriRioCourseLessonTimedSequenceStepTransitionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    @Keep
    data class ScrollingText(
        val text: String,
        val size: Float,
        val widthSize: Float,
        var xPositionRatio: Float,
        val yPositionRatio: Float,
        val speed: Float,
        val paint: Paint
    )

    /**
     * Holds every caption on screen; filled by addScrollingTexts, emptied one by one on animation
     * end and all at once on detach.
     */
    private val texts = ArrayList<ScrollingText>()

    private var lastInvalidateTime = 0L
    /**
     * Read again on each attach, so a direction change takes effect from the next attach.
     */
    private var isLtr = isLayoutLtr()

    // --------------------------------------------------------------------------------------- //
    // ----------------------------------------- Utils ----------------------------------------- //
    // --------------------------------------------------------------------------------------- //

    private fun isLayoutLtr(): Boolean = resources.configuration.layoutDirection == LAYOUT_DIRECTION_LTR

    private fun createScrollingText(): ScrollingText {
        val textSize = randomTextSize()
        val paint = Paint().apply {
            color = Color.WHITE
            this.textSize = textSize
            typeface = Typeface.DEFAULT_BOLD
        }
        val text = "SPEED UP"
        return ScrollingText(
            text = text,
            size = textSize,
            widthSize = paint.measureText(text),
            xPositionRatio = 0f,
            yPositionRatio = randomYPositionRatio(),
            speed = randomSpeed(),
            paint = paint
        )
    }

    private fun randomStartDelay(maxDelay: Long): Long {
        // in ms
        return (0L..maxDelay).random(Random)
    }

    /**
     * Example: maxDuration 1000 gives 750..1000, while 500 gives the range 500..500 and thus
     * exactly 500.
     */
    private fun randomDuration(maxDuration: Long): Long {
        // in ms; a time shorter than 750 ms is used whole
        return (minOf(750L, maxDuration)..maxDuration).random(Random)
    }

    private fun randomTextSize(): Float {
        // Bounds are converted to whole pixels first, so the size is a random integer pixel count
        // between 10 dp and 50 dp.
        return (10f.dpToPx()..50f.dpToPx()).random(Random).toFloat()
    }

    private fun randomSpeed(): Float {
        return (4f.dpToPx()..12f.dpToPx()).random(Random).toFloat()
    }

    private fun randomYPositionRatio(): Float {
        // Yields 0.00 to 1.00 in steps of 0.01.
        return (0..100).random(Random).let { it.toFloat() / 100 }
    }

    private fun Float.dpToPx(): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, resources.displayMetrics).toInt()
    }

    private fun invalidateIfDue() {
        val currentTime = System.currentTimeMillis()
        // All captions share this timestamp, so when several animate together one invalidate
        // within each 16 ms window serves them all.
        if (currentTime - lastInvalidateTime < 16) return

        lastInvalidateTime = currentTime
        invalidate()
    }

    private fun animateText(text: ScrollingText, startDelay: Long, duration: Long): ObjectAnimator {
        return ObjectAnimator.ofFloat(text, "xPositionRatio", 0f, 1f).apply {
            this.startDelay = startDelay
            this.duration = duration
            // Each caption starts slowly and speeds up toward the far edge.
            interpolator = AccelerateInterpolator()
            addUpdateListener {
                // optimization layer: invalidate the canvas at most 60x per second
                invalidateIfDue()
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) = Unit
                override fun onAnimationEnd(animation: Animator) {
                    // Redrawing unconditionally here makes the caption vanish even if its last
                    // update was skipped by the throttle.
                    texts.remove(text)
                    invalidate()
                }

                override fun onAnimationCancel(animation: Animator) = Unit
                override fun onAnimationStart(animation: Animator) = Unit
            })
        }
    }

    // --------------------------------------------------------------------------------------- //
    // ----------------------------------------- Public ----------------------------------------- //
    // --------------------------------------------------------------------------------------- //

    fun addScrollingTexts(count: Int, duration: Long) {
        repeat(count) {
            // The caption joins the list before its animator starts, so during the start delay it
            // is drawn at ratio 0, just outside the starting edge.
            createScrollingText()
                .apply { texts.add(this) }
                .let { text ->
                    val textDuration = randomDuration(minOf(1000L, duration))
                    animateText(text, randomStartDelay(duration - textDuration), textDuration)
                }
                .run { start() }
        }
    }

    // --------------------------------------------------------------------------------------- //
    // ----------------------------------------- Cycle ----------------------------------------- //
    // --------------------------------------------------------------------------------------- //

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        isLtr = isLayoutLtr()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // An emptied list means nothing is drawn if the view is attached again.
        texts.clear()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val padding = 2f.dpToPx()
        texts.forEach { scrollingText ->
            val progressRatio = if (isLtr) 1f - scrollingText.xPositionRatio else scrollingText.xPositionRatio
            val xInitialPosition = if (isLtr) -scrollingText.widthSize else -scrollingText.widthSize - padding
            // Travel spans the view plus one text width, so the caption enters and leaves fully
            // hidden; width 1000, text 200, ratio 0.25 in LTR gives x = -200 + 0.75 * 1200 = 700.
            val movementWidthSize = width + scrollingText.widthSize
            val x = xInitialPosition + (progressRatio * movementWidthSize)
            // The baseline stays one text size from top and bottom: height 400 and size 40 map
            // ratios 0 to 1 onto y 40 to 360.
            val y = scrollingText.size + (scrollingText.yPositionRatio * (height - scrollingText.size * 2))
            // The shadow is drawn first, offset down and right by the padding, then the paint is
            // reset to white for the face on top.
            scrollingText.paint.color = highlightColor
            canvas.drawText(scrollingText.text, x + padding, y + padding, scrollingText.paint)
            scrollingText.paint.color = Color.WHITE
            canvas.drawText(scrollingText.text, x, y, scrollingText.paint)
        }
    }

    companion object {
        private val highlightColor = Color.parseColor("#5FCF9A")
    }
}
