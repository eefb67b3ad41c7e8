/*
 * Draws a pill-shaped progress bar with short horizontal dashes laid over it. onMeasure turns the
 * measured size into a track rectangle and a padded content rectangle, and onDraw reads both, so
 * drawing relies on a prior measure pass. Each frame paints a faint fill and outline, then a fill
 * clipped to the progress fraction, then one line per dash colored by its state. All of this comes
 * from the model passed to setViewModel, and the view redraws only when that model changes.
 */
package com.ralvalor.android.apps.guitartuner.audio_detection_course_lesson_riff_dash_progress_view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.core.graphics.withClip

class AudioDetectionCourseLessonRiffDashProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val contentBounds = RectF()
    private val trackBounds = RectF()
    private val progressClipRect = RectF()

    /**
     * Paints are built once as fields so onDraw allocates none; alpha runs from 0 to 255, so 20
     * and 38 give faint white.
     */
    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.WHITE
        alpha = 20
    }

    private val dashPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        strokeWidth = dpToPx(2f)
        style = Paint.Style.STROKE
        color = Color.WHITE
        alpha = 38
    }

    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.WHITE
        alpha = 38
    }

    private val idleDashPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        strokeWidth = dpToPx(3f)
        strokeCap = Paint.Cap.ROUND
        style = Paint.Style.STROKE
        color = Color.WHITE
        alpha = 38
    }

    /**
     * The copy keeps the idle stroke width, round cap and style, but setting an opaque color
     * replaces the copied alpha of 38, so validated and failed dashes draw at full opacity while
     * idle ones stay faint.
     */
    private val validatedDashPaint = Paint(idleDashPaint).apply {
        color = Color.parseColor("#5FCF9A")
    }

    private val failedDashPaint = Paint(idleDashPaint).apply {
        color = Color.parseColor("#CF5F61")
    }

    private fun dpToPx(dp: Float) =
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            resources.displayMetrics
        )

    /**
     * Holds a sample in the layout editor and an empty model at runtime, so only the bare track
     * draws until setViewModel is called.
     */
    private var viewModel = createDefaultViewModel()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Compute track bounds :
        // Track is inset by the stroke width on every side
        val insetHorizontal = dashPaint.strokeWidth
        val insetVertical = dashPaint.strokeWidth
        // A stroke straddles its path, so insetting by the full 2dp width keeps the outline inside
        // the view; at density 2 a 300px-wide view gets a track from 4 to 296.
        trackBounds.set(
            insetHorizontal, insetVertical,
            measuredWidth.toFloat() - insetHorizontal, measuredHeight.toFloat() - insetVertical
        )

        // Compute content bounds :
        // Content area is the track area minus the view padding
        contentBounds.set(
            trackBounds.left + paddingLeft,
            trackBounds.top + paddingTop,
            trackBounds.right - paddingRight,
            trackBounds.bottom - paddingBottom
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Background + track
        val backgroundCornerRadius = trackBounds.height() / 2f
        // Half the track height as radius makes both ends semicircles; the same shape is filled,
        // then stroked, then filled again under the progress clip.
        canvas.drawRoundRect(
            trackBounds,
            backgroundCornerRadius, backgroundCornerRadius,
            backgroundPaint
        )
        canvas.drawRoundRect(
            trackBounds,
            backgroundCornerRadius, backgroundCornerRadius,
            dashPaint
        )

        // Progress
        progressClipRect.set(
            trackBounds.left, trackBounds.top,
            trackBounds.left + trackBounds.width() * viewModel.progress,
            trackBounds.bottom
        )
        // The clip's right edge is the track's left plus the track width scaled by progress, so
        // progress 0 gives an empty clip and 1 fills the whole track. For example, left 4, width
        // 292 and progress 0.5 give 150.
        canvas.withClip(progressClipRect) {
            // The whole rounded track is drawn but only the clipped part shows, so the fill keeps
            // its rounded left end and never paints past the track.
            canvas.drawRoundRect(
                trackBounds,
                backgroundCornerRadius,
                backgroundCornerRadius,
                progressPaint
            )
        }

        // Dashes
        val contentWidth = contentBounds.width()
        // Positions are fractions of the content width from the padded left edge: with content
        // left 4 and width 292, a dash from 0.2 to 0.35 runs from x 62.4 to 106.2, on the vertical
        // center line.
        viewModel.dashes.forEach { dash ->
            val startX = contentBounds.left + contentWidth * dash.startPosition
            val startY = contentBounds.centerY()
            val stopX = contentBounds.left + contentWidth * dash.endPosition
            val stopY = contentBounds.centerY()

            val dashPaint = when (dash.state) {
                ViewModel.Dash.DashState.IDLE -> {
                    idleDashPaint
                }

                ViewModel.Dash.DashState.VALIDATED -> {
                    validatedDashPaint
                }

                ViewModel.Dash.DashState.FAILED -> {
                    failedDashPaint
                }
            }
            canvas.drawLine(startX, startY, stopX, stopY, dashPaint)
        }
    }

    private fun createDefaultViewModel(): ViewModel {
        return if (isInEditMode) {
            ViewModel(
                progress = 0.4f,
                dashes = listOf(
                    ViewModel.Dash(startPosition = 0.2f, endPosition = 0.35f, state = ViewModel.Dash.DashState.VALIDATED),
                    ViewModel.Dash(startPosition = 0.4f, endPosition = 0.45f, state = ViewModel.Dash.DashState.FAILED),
                    ViewModel.Dash(startPosition = 0.47f, endPosition = 0.55f, state = ViewModel.Dash.DashState.VALIDATED),
                    ViewModel.Dash(startPosition = 0.57f, endPosition = 0.62f, state = ViewModel.Dash.DashState.IDLE),
                    ViewModel.Dash(startPosition = 0.67f, endPosition = 0.8f, state = ViewModel.Dash.DashState.IDLE),
                )
            )
        } else {
            ViewModel(dashes = emptyList())
        }
    }

    /**
     * Data-class equality compares progress and every dash by value, so an equal model skips the
     * redraw; invalidate suffices because the bounds depend on size and padding, not on the model.
     */
    fun setViewModel(viewModel: ViewModel) {
        if (this.viewModel == viewModel) {
            return
        }

        this.viewModel = viewModel
        invalidate()
    }

    data class ViewModel(
        val progress: Float = 0f,
        val dashes: List<Dash>
    ) {
        data class Dash(
            val startPosition: Float,
            val endPosition: Float,
            val state: DashState
        ) {
            enum class DashState {
                IDLE,
                VALIDATED,
                FAILED
            }
        }
    }
}
