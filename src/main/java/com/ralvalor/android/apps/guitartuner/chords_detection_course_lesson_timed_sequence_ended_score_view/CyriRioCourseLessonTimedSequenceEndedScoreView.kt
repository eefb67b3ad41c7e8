/*
 * Draws an end-of-lesson score dial: a 270° track with a gradient progress arc, tick marks at the
 * star thresholds, a counting number, an optional label, three stars in the open gap at the bottom
 * and, for a full score, a crown. The presenter pushes values into the `screen` listener, which
 * either sets them at once or runs `scoreAnimator`. Its updates fill each star as the score passes
 * that star's threshold. Its end starts `crownAnimator` when the score is 1. The animators drive
 * the view through the `@Keep` setters by property name, and `listener` hears when the sequence
 * starts and finishes.
 */
package com.ralvalor.android.apps.guitartuner.chords_detection_course_lesson_timed_sequence_ended_score_view

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.SweepGradient
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.Layout
import android.text.SpannableString
import android.text.Spanned
import android.text.StaticLayout
import android.text.TextPaint
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.OvershootInterpolator
import androidx.annotation.Keep
import androidx.appcompat.content.res.AppCompatResources
import app.ixranor.ScoreCalculator
import com.ralvalor.android.apps.guitartuner.R
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

internal class CyriRioCourseLessonTimedSequenceEndedScoreView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Degrees in canvas space, where y grows downward, so 90 is straight below the centre. All
         * three lie inside the gap between the arc's end at 45° and its start at 135°.
         */
        private val starAngles = listOf(112, 90, 68) // starting from left, 0 is east
        /**
         * Index i is the score fraction at which star i fills and tick i is drawn. The appended
         * 0.998 is the last entry, drawn with the larger last-tick drawable just short of the
         * arc's end.
         */
        private val starThresholds =
            ScoreCalculator.thresholds + 0.998F
        private val starRotations = listOf(15, 0, -15)
    }

    interface ScoreAnimationListener {
        fun onFinished()

        fun onStarted()
    }

    // Called reflectively by the crown animator through "crownDisplayProgress"
    @Keep
    fun setCrownDisplayProgress(progress: Float) {
        // The crown animator sets this every frame, so equal values skip the redraw.
        if (crownProgress == progress) {
            return
        }
        crownProgress = progress
        // Maps progress 0 to a star scale of 1 and progress 1 to 0.5, so the stars shrink as the
        // crown grows; an overshoot above 1 briefly pushes the scale below 0.5.
        crownScale = (1F - progress) * 0.5F + 0.5F
        invalidate()
    }

    // Called reflectively by the score animator through "scoreProgress"
    @Keep
    fun setScoreProgress(progress: Float) {
        score = progress
        invalidate()
    }

    private val bounds = Rect()
    private val arcBounds = RectF()
    private val labelPaint = createLabelPaint()
    private val trackPaint = createTrackPaint()
    private val progressPaint = createProgressPaint()
    private val scorePaint = createScorePaint()
    private val scoreShadowPaint = createScoreShadowPaint()
    private val scoreAnimator = createScoreAnimator()
    /**
     * Displayed fraction of the dial from 0 to 1. It is animated from 0 toward the incoming score
     * and also multiplies `targetScore` for the printed number.
     */
    private var score = 0F
    private val screen: ScoreUpdateListener by lazy {
        createScreen()
    }
    private val presenter: ScoreViewCallback by lazy {
        createPresenter()
    }
    private var listener: ScoreAnimationListener? = null
    private var label: CharSequence? = null

    private val starModels = createStarModels()
    private val crownAnimator = createCrownAnimator()
    private var crownProgress = 0F
    private var crownScale = 1F

    private val crownDrawable: Drawable = AppCompatResources.getDrawable(context, R.drawable.score_crown)!!
    private val starOutlineDrawable: Drawable = AppCompatResources.getDrawable(context, R.drawable.score_star_outline)!!
    private val starFilledDrawable: Drawable = AppCompatResources.getDrawable(context, R.drawable.score_star_filled)!!
    private val tickDrawable: Drawable = AppCompatResources.getDrawable(context, R.drawable.score_tick)!!
    private val lastTickDrawable: Drawable = AppCompatResources.getDrawable(context, R.drawable.score_last_tick)!!

    /**
     * Total the printed number counts up to; a null draws 0.
     */
    private var targetScore: Int? = null

    init {
        // Shows a full score of 2700 with every star and the crown in the layout preview, because
        // the edit-mode presenter never sends data.
        if (isInEditMode) {
            // draw a score value for design purposes
            screen.onScoreUpdated(1F, 0L, 2700)
            screen.onStepChanged(2293)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registering here rather than in the constructor ties updates to the attached lifetime
        // that `onDetachedFromWindow` ends with `clear`.
        presenter.setScoreListener(screen)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // On Android a running animator calls `onAnimationEnd` after a cancel, so this cancel can
        // start the crown animator; the crown is cancelled last for that reason.
        scoreAnimator.cancel()
        starModels.forEach { it.animator.cancel() }
        crownAnimator.cancel()

        presenter.clear()
    }

    /**
     * Later layers paint over earlier ones, so the ticks sit on the arcs and the crown on the
     * stars.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawArcs(canvas)
        drawTicks(canvas)
        drawScore(canvas)
        drawLabel(canvas)
        drawStars(canvas)
        drawCrown(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        // Forces a square content area whose side is the smaller content dimension. With a
        // 1080×1500 spec and no padding, max is 1080 and both dimensions become 1080.
        val max = min(width - paddingLeft - paddingRight, height - paddingTop - paddingBottom)
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(
                max + paddingLeft + paddingRight,
                MeasureSpec.getMode(widthMeasureSpec)
            ),
            MeasureSpec.makeMeasureSpec(
                max + paddingTop + paddingBottom,
                MeasureSpec.getMode(heightMeasureSpec)
            )
        )
        bounds.set(paddingLeft, paddingTop, paddingLeft + max, paddingTop + max)

        // Stroke, text and shader sizes are recomputed here, replacing the dp sizes from the paint
        // factories. At max 1080 the stroke is about 61.6 px.
        val strokeWidth = max * 0.057F
        // Insets the arc by half the stroke so the stroke, which is centred on the oval, stays
        // inside `bounds`.
        val strokeBoxSpacing = strokeWidth / 2F
        arcBounds.set(
            bounds.left + strokeBoxSpacing,
            bounds.top + strokeBoxSpacing,
            bounds.right - strokeBoxSpacing,
            bounds.bottom - strokeBoxSpacing
        )
        labelPaint.textSize = max * 0.05F
        trackPaint.strokeWidth = strokeWidth
        progressPaint.strokeWidth = strokeWidth
        // Rebuilt on each measure because the gradient is centred on `arcBounds`, which only now
        // has its final values.
        progressPaint.shader = createProgressShader()
        scorePaint.textSize = max * 0.24F
        scoreShadowPaint.textSize = scorePaint.textSize

    }

    fun setListener(listener: ScoreAnimationListener?) {
        this.listener = listener
    }

    fun setViewModel(viewModel: CyriRioCourseLessonTimedSequenceEndedScoreViewModel) {
        presenter.setScoreSource(viewModel)
    }

    private fun dp(p: Float): Float {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            p,
            resources.displayMetrics
        )
    }

    private fun drawArcs(canvas: Canvas) {
        // The arc starts at the bottom-left and sweeps clockwise over the top, leaving the bottom
        // quarter open. A score of 0.5 sweeps 135° and ends straight up at 270°.
        val startAngle = 135F
        canvas.drawArc(arcBounds, startAngle, 270F, false, trackPaint)
        canvas.drawArc(arcBounds, startAngle, score * 270F, false, progressPaint)
    }

    private fun drawTicks(canvas: Canvas) {
        val lastTickLength = 0.025F * bounds.width()
        val tickLength = 0.011F * bounds.width()

        starThresholds.forEachIndexed { index, value ->
            val angle = 135F + 270F * value
            val angleInRad = Math.toRadians(angle.toDouble())
            val radius = arcBounds.width() / 2F

            val x = (radius * cos(angleInRad) + arcBounds.centerX()).toFloat()
            val y = (radius * sin(angleInRad) + arcBounds.centerY()).toFloat()

            // The last tick is not rotated and its box is off-centre. With a 1000 px width and a
            // 57 px stroke, tickLength is 25, left is (57 − 10) / 2 = 23.5 and right is (57 − 25)
            // / 2 = 16.
            if (index == starThresholds.size - 1) {
                val left = (trackPaint.strokeWidth - lastTickLength / 2.5F) / 2F
                val right = (trackPaint.strokeWidth - lastTickLength) / 2F
                lastTickDrawable.setBounds((x - left).toInt(), (y - left).toInt(), (x + right).toInt(), (y + right).toInt())
                lastTickDrawable.draw(canvas)
            } else {
                // The other ticks get a square of side stroke minus tick length centred on the
                // track line, then turn with the arc about their own centre.
                var spacing = (trackPaint.strokeWidth - tickLength) / 2F
                tickDrawable.setBounds((x - spacing).toInt(), (y - spacing).toInt(), (x + spacing).toInt(), (y + spacing).toInt())
                canvas.save()
                canvas.rotate(angle + 90F, x, y)
                tickDrawable.draw(canvas)
                canvas.restore()
            }
        }
    }

    private fun drawScore(canvas: Canvas) {
        // The count grows with the animated fraction and is truncated. A target of 2700 at score
        // 0.5 prints 1350.
        val scoreInt = ((targetScore ?: 0) * score).toInt()
        val offset = 0.007F * bounds.width()

        // The amber copy, offset down and right, is drawn first so it shows as a shadow behind the
        // white number.
        canvas.drawText(scoreInt.toString(), bounds.centerX() + offset, bounds.centerY() + offset, scoreShadowPaint)
        canvas.drawText(scoreInt.toString(), bounds.centerX().toFloat(), bounds.centerY().toFloat(), scorePaint)
    }

    private fun drawLabel(canvas: Canvas) {
        val text = label ?: return
        // The layout is as wide as the whole canvas and centred, so the label is centred
        // horizontally across the view rather than within `bounds`. It is rebuilt on every draw.
        val layout = StaticLayout.Builder.obtain(
            text,
            0,
            text.length,
            labelPaint,
            canvas.width
        ).setAlignment(Layout.Alignment.ALIGN_CENTER)
                .setLineSpacing(0F, 1F)
                .setIncludePad(false)
                .build()
        val offset = 0.043F * bounds.width()
        canvas.save()
        // Places the label's top a little below the centre line, under the score text, whose
        // baseline is at the centre.
        canvas.translate(0F, bounds.centerY() + offset)
        layout.draw(canvas)
        canvas.restore()
    }

    private fun drawStars(canvas: Canvas) {
        // Only at a full score are the stars scaled toward the bottom centre of the arc by the
        // crown-driven `crownScale`, making room for the crown.
        if (score == 1F) {
            canvas.save()
            canvas.scale(crownScale, crownScale, arcBounds.centerX(), arcBounds.bottom)
        }

        for (i in starAngles.indices) {
            drawStar(i, canvas)
        }

        if (score == 1F) {
            canvas.restore()
        }
    }

    private fun drawStar(index: Int, canvas: Canvas) {
        val angleInRad = Math.toRadians(starAngles[index].toDouble())
        val radius = arcBounds.width() / 2F
        // The anchor lies on the arc's circle inside the bottom gap; the star is centred
        // `offsetUp` above it.
        val x = (radius * cos(angleInRad) + arcBounds.centerX()).toFloat()
        val y = (radius * sin(angleInRad) + arcBounds.centerY()).toFloat()

        val offsetBase = 0.136F * bounds.width()
        val offset = offsetBase / 2F
        val offsetUp = 0.072F * bounds.width()
        // The outline box is a square of side 0.136 of the width, about 136 px at 1000 px, and is
        // drawn for every star.
        starOutlineDrawable.setBounds((x - offset).toInt(), (y - offset - offsetUp).toInt(), (x + offset).toInt(), (y + offset - offsetUp).toInt())

        if (score >= starThresholds[index]) {
            // The filled star's half-side follows the pop animation, so it grows from nothing
            // inside the outline and briefly overshoots it.
            val offsetFilled = offset * starModels[index].sizeProgress
            starFilledDrawable.setBounds((x - offsetFilled).toInt(), (y - offsetFilled - offsetUp).toInt(), (x + offsetFilled).toInt(), (y + offsetFilled - offsetUp).toInt())
        }

        canvas.save()
        // Each star is tilted by its own angle about its anchor, which fans the outer stars away
        // from the middle one.
        canvas.rotate(starRotations[index].toFloat(), x, y)
        starOutlineDrawable.draw(canvas)

        if (score >= starThresholds[index]) {
            starFilledDrawable.draw(canvas)
        }

        canvas.restore()
    }

    private fun drawCrown(canvas: Canvas) {
        if (score != 1F) {
            return
        }

        // Half the crown's side, growing with `crownProgress`. At 1000 px width and progress 1 it
        // is 114.5 px.
        val crownSize = 0.229F * bounds.width() / 2F * crownProgress
        val x = arcBounds.centerX()
        // Putting the centre one half-side above the arc's bottom keeps the crown's lower edge
        // fixed at `verticalOffset` above it while the crown grows upward.
        val y = arcBounds.bottom - crownSize
        val verticalOffset = 0.108F * bounds.width()
        crownDrawable.setBounds((x - crownSize).toInt(), (y - crownSize - verticalOffset).toInt(), (x + crownSize).toInt(), (y + crownSize - verticalOffset).toInt())
        crownDrawable.draw(canvas)
    }

    private fun createScorePaint(): TextPaint {
        return TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#FFFFFF")
            textAlign = Paint.Align.CENTER
            textSize = dp(67F)
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        }
    }

    private fun createScreen(): ScoreUpdateListener {
        return object : ScoreUpdateListener {
            override fun onScoreUpdated(score: Float, animationDuration: Long, target: Int?) {
                // Any running sequence is stopped first. Cancelling the score animator before the
                // crown animator also stops a crown that the score animator's end callback may
                // start during the cancel.
                scoreAnimator.cancel()
                starModels.forEach {
                    it.animator.cancel()
                }
                crownAnimator.cancel()

                // Compares against the value currently displayed, which mid-animation is the
                // partial animated value rather than the last target.
                if (this@CyriRioCourseLessonTimedSequenceEndedScoreView.score == score && targetScore == target) {
                    return
                }

                targetScore = target

                if (animationDuration > 0L) {
                    // An animated update restarts from an empty dial with no stars and no crown,
                    // then lets the score animator's callbacks rebuild them in order.
                    this@CyriRioCourseLessonTimedSequenceEndedScoreView.score = 0F
                    starModels.forEach {
                        it.sizeProgress = 0F
                    }
                    crownScale = 1F
                    crownProgress = 0F
                    scoreAnimator.setFloatValues(0F, score)
                    scoreAnimator.duration = animationDuration
                    scoreAnimator.start()
                } else {
                    // Without animation every layer jumps to its end state. Stars at or above
                    // their threshold are full, and the crown is shown only at exactly 1, which
                    // also sets the stars' scale to 0.5.
                    setScoreProgress(score)
                    starModels.forEachIndexed { index, item ->
                        item.sizeProgress = if (score >= starThresholds[index]) 1F else 0F
                    }
                    setCrownDisplayProgress(if (score == 1F) 1F else 0F)
                }
            }

            override fun onStepChanged(number: Int?) {
                if (number == null) {
                    label = null
                } else {
                    val prefix = context.getString(R.string.score_label_prefix)
                    // The label reads prefix, space, number, with only the prefix tinted a
                    // translucent white.
                    label = SpannableString("$prefix $number").apply {
                        val spannableColor = Color.parseColor("#99FFFFFF")
                        setSpan(ForegroundColorSpan(spannableColor), 0, prefix.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                }

                invalidate()
            }
        }
    }

    private fun createLabelPaint(): TextPaint {
        return TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#FFFFFF")
            textSize = dp(14F)
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        }
    }

    private fun createTrackPaint(): Paint {
        return Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#33FFFFFF")
            strokeCap = Paint.Cap.ROUND
            style = Paint.Style.STROKE
            strokeWidth = dp(16F)
            strokeJoin = Paint.Join.ROUND
        }
    }

    private fun createProgressPaint(): Paint {
        return Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#FFBF00")
            strokeCap = Paint.Cap.ROUND
            style = Paint.Style.STROKE
            strokeWidth = dp(16F)
            strokeJoin = Paint.Join.ROUND
        }
    }

    /**
     * Sweep positions are fractions of the whole circle measured from east, not from the arc's
     * start. The first and last colours match, so the seam at east is invisible.
     */
    private fun createProgressShader(): Shader {
        return SweepGradient(
            arcBounds.centerX(),
            arcBounds.centerY(),
            intArrayOf(
                Color.parseColor("#FFBB26"),
                Color.parseColor("#FEA817"),
                Color.parseColor("#FFA314"),
                Color.parseColor("#FDF585"),
                Color.parseColor("#FDF074"),
                Color.parseColor("#FEE653"),
                Color.parseColor("#FFD53A"),
                Color.parseColor("#FFBB26")
            ),
            floatArrayOf(
                0F,
                0.125F,
                0.375F,
                0.500F,
                0.625F,
                0.750F,
                0.875F,
                1F
            )
        )
    }

    private fun createScoreShadowPaint(): TextPaint {
        return TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#FFBF00")
            textAlign = Paint.Align.CENTER
            textSize = dp(67F)
            typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        }
    }

    private fun createScoreAnimator(): ObjectAnimator {
        // The 0 to 0 values are placeholders; `onScoreUpdated` sets the real range with
        // `setFloatValues` before each start.
        return ObjectAnimator.ofFloat(this, "scoreProgress", 0F, 0F)
            .apply {
                interpolator = AccelerateDecelerateInterpolator()
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(p0: Animator?) {
                        // do nothing
                    }

                    // For a full score, the finished callback is deferred to the end of the crown
                    // animation; otherwise the sequence finishes here.
                    override fun onAnimationEnd(p0: Animator?) {
                        if (score == 1F) {
                            crownAnimator.start()
                        } else {
                            listener?.onFinished()
                        }
                    }

                    override fun onAnimationCancel(p0: Animator?) {
                        // do nothing
                    }

                    override fun onAnimationStart(p0: Animator?) {
                        // do nothing
                    }
                })
                addUpdateListener {
                    starModels.forEachIndexed { index, model ->
                        if (model.sizeProgress != 1F && !model.animator.isStarted && score >= starThresholds[index]) {
                            model.animator.start()
                        }
                    }
                }
            }
    }

    private fun createStarModels(): List<BigStarAnimationModel> {
        return ArrayList<BigStarAnimationModel>().apply {
            // One model per star angle, so model i pairs with `starAngles[i]`, `starRotations[i]`
            // and `starThresholds[i]`.
            repeat(starAngles.size) {
                add(BigStarAnimationModel())
            }
        }
    }

    private fun createCrownAnimator(): ObjectAnimator {
        return ObjectAnimator.ofFloat(this, "crownDisplayProgress", 0F, 1F)
            .apply {
                interpolator = OvershootInterpolator()
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(p0: Animator?) {
                        // do nothing
                    }

                    // Reports the end only when the score is still full, so a crown run for a
                    // score that has since changed does not report completion.
                    override fun onAnimationEnd(animation: Animator?) {
                        if (score == 1F) {
                            listener?.onFinished()
                        }
                    }

                    override fun onAnimationCancel(animation: Animator?) {
                        // do nothing
                    }

                    override fun onAnimationStart(animation: Animator?) {
                        // `onStarted` is reported only when the crown animation begins, so a
                        // listener hears it only for a full score.
                        listener?.onStarted()
                    }
                })
            }
    }

    private fun createPresenter(): ScoreViewCallback {
        return when {
            // The preview cannot build the real presenter, so it gets callbacks that ignore every
            // call.
            isInEditMode -> EmptyScoreViewCallback()
            else -> EndedScorePresenter ()
        }
    }

    /**
     * Being an inner class, its setter's `invalidate` redraws the enclosing view.
     */
    inner class BigStarAnimationModel {

        @Keep
        var sizeProgress = 0F
            @Keep set(value) {
                if (value == field) {
                    return
                }

                field = value
                invalidate()
            }

        val animator = createAnimator()

        private fun createAnimator(): ObjectAnimator {
            // Each star pops from 0 to full size in 300 ms, overshooting slightly before settling.
            return ObjectAnimator.ofFloat(this, "sizeProgress", 0F, 1F)
                .apply {
                    interpolator = OvershootInterpolator()
                    duration = 300L
                }
        }

    }

    /**
     * Used only in the layout preview, where the `init` block feeds the design values directly to
     * `screen`.
     */
    private class EmptyScoreViewCallback : ScoreViewCallback {
        override fun setScoreListener(screen: ScoreUpdateListener) {
            // do nothing for design
        }

        override fun setScoreSource(viewModel: CyriRioCourseLessonTimedSequenceEndedScoreViewModel) {
            // do nothing for design
        }

        override fun clear() {
            // do nothing for design
        }
    }
}
