/*
 * Draws a horizontal tuning meter: a pointer fixed at the centre over a strip of five tone slots,
 * each with eleven ticks and a note name, centred on the current tone. onMeasure sizes the slots,
 * the pointer bounds and the wrapped instruction text, and it must run before updateTone can place
 * anything, since the spacings start at zero. updateTone clamps the pitch offset and slides the
 * strip under the pointer while tinting the pointer by tolerance. onDraw then draws the pointer,
 * the instruction when detection is off, and the tone slots read from the list given to setTones.
 */
package com.ralvalor.android.apps.guitartuner.chromatic

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.NinePatchDrawable
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View

import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import app.music.Tone

import com.ralvalor.android.apps.guitartuner.R

import kotlin.math.max
import kotlin.math.min

class ChromaticMeterView(
    context: Context,
    attributeSet: AttributeSet?
) : View(context, attributeSet) {

    private var detectionEnabled = false

    private var inTune = false

    /**
     * Width of one tone slot, a quarter of the content width, so four slots span the view and the
     * fifth is half off each edge.
     */
    private var pointerSpacing = 0f
    /**
     * Content width over 40, so the ten gaps between a slot's eleven ticks add up to exactly
     * pointerSpacing.
     */
    private var tickSpacing = 0f
    private lateinit var pointerDrawable: NinePatchDrawable
    private lateinit var toneIndicatorPaint: Paint
    private lateinit var toneTextPaint: Paint
    private lateinit var perfectToneIndicatorPaint: Paint
    private lateinit var perfectToneTextPaint: Paint
    private lateinit var noDetectedInstructionText: String
    private lateinit var noDetectedInstructionPaint: TextPaint
    private lateinit var noDetectedInstructionLayout: StaticLayout

    private var minorTickHalfLength = 0f
    private var majorTickHalfLength = 0f
    private var centerTickHalfLength = 0f

    private var baselineY = 0f
    private var textOffset = 0f
    private var noDetectedInstructionOffset = 0f

    private var currentTone: Tone? = null
    private var currentOffset: Float = 0.0F

    /**
     * Indexed by MIDI number: onDraw looks up neighbours with tones[midiNumber + i], so index n
     * must hold the tone whose midiNumber is n.
     */
    private val tones  = ArrayList<Tone>()
    private val toneBounds = RectF()
    private val pointerRect = RectF()
    private val pointerBounds = Rect()
    private val textBounds = Rect()

    @ColorInt
    private var inTuneColor = Color.WHITE
    @ColorInt
    private var detectionOffColor = Color.WHITE
    @ColorInt
    private var outOfTuneColor = Color.WHITE

    init {
        initialize(context)
    }

    /**
     * Draws one slot starting at x: ticks 0 and 10 are the long edge ticks and tick 5 the centre
     * tick, which lies at x + pointerSpacing / 2, directly under the note letter.
     */
    private fun drawTone(canvas: Canvas, x: Float, y: Float, tone: String?, perfectTone: Boolean) {
        val top = baselineY + y
        var currentX = x
        for (i in 0..10) {
            val tickHalfLength = when (i) {
                0, 10 -> majorTickHalfLength
                5 -> centerTickHalfLength
                else -> minorTickHalfLength
            }

            val paint = if (perfectTone && i == 5) perfectToneIndicatorPaint else toneIndicatorPaint

            // draw tick
            canvas.drawLine(currentX, top - tickHalfLength, currentX, top + tickHalfLength, paint)

            // advance to next tick
            currentX += tickSpacing
        }

        // Ticks are drawn even while detection is off; only the note name is hidden then or when
        // the name is empty.
        if (!detectionEnabled || tone.isNullOrEmpty()) return

        // draw the tone
        val paint = if (perfectTone) perfectToneTextPaint else toneTextPaint
        val textX = x + pointerSpacing / 2
        val textY = y - textOffset
        // The first character is the note letter; any second character is drawn as a small raised
        // suffix.
        canvas.drawText(tone[0].toString(), textX, textY, paint)

        if (tone.length > 1) {
            // draw the tone suffix
            val textSize = paint.textSize
            paint.textSize = textSize * 0.4f
            // The suffix sits three quarters of a "G" width to the right and is raised by 30% of
            // the "G" height, at 40% of the letter size.
            val clefX = textX + (textBounds.width() * 0.75f)
            val clefY = textY - textBounds.height() / 2 * 0.6f
            canvas.drawText(tone[1].toString(), clefX, clefY, paint)
            // The paint is shared by every slot, so its size must be restored or later letters
            // would shrink.
            paint.textSize = textSize
        }
    }

    private fun initialize(context: Context) {
        val inTuneTickColor = ContextCompat.getColor(context, R.color.chromatic_in_tune)
        val outOfTuneTickColor = ContextCompat.getColor(context, R.color.chromatic_tick)
        val textColor = ContextCompat.getColor(context, R.color.chromatic_text)

        val toleranceTickStroke =
            resources.getDimensionPixelSize(R.dimen.chromatic_tick_stroke_width).toFloat()
        val tonesTextSize = resources.getDimensionPixelSize(R.dimen.chromatic_tone_text_size).toFloat()
        val instructionTextSize = resources.getDimensionPixelSize(R.dimen.chromatic_instruction_text_size).toFloat()

        minorTickHalfLength =
            resources.getDimensionPixelSize(R.dimen.chromatic_minor_tick_half_length)
                .toFloat()
        majorTickHalfLength =
            resources.getDimensionPixelSize(R.dimen.chromatic_major_tick_half_length)
                .toFloat()
        centerTickHalfLength =
            resources.getDimensionPixelSize(R.dimen.chromatic_center_tick_half_length)
                .toFloat()

        baselineY =
            resources.getDimensionPixelSize(R.dimen.chromatic_baseline).toFloat()
        textOffset =
            resources.getDimensionPixelSize(R.dimen.chromatic_text_offset).toFloat()

        pointerDrawable =
            ContextCompat.getDrawable(context, R.drawable.chromatic_pointer) as NinePatchDrawable

        detectionOffColor = ContextCompat.getColor(context, R.color.chromatic_pointer_inactive)
        outOfTuneColor = ContextCompat.getColor(context, R.color.chromatic_pointer_out_of_tune)
        inTuneColor = inTuneTickColor

        // detectionEnabled is still false while the constructor runs, so the pointer always starts
        // with the inactive tint.
        if (!detectionEnabled) {
            pointerDrawable.setColorFilter(detectionOffColor, PorterDuff.Mode.SRC_ATOP)
        }

        toneIndicatorPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = outOfTuneTickColor
            strokeWidth = toleranceTickStroke
        }

        perfectToneIndicatorPaint = Paint(toneIndicatorPaint).apply {
            color = inTuneTickColor
        }

        toneTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = textColor
            textSize = tonesTextSize
            textAlign = Paint.Align.CENTER
            typeface = ResourcesCompat.getFont(context, R.font.chromatic_font)
        }

        // The bounds of "G" serve as a reference glyph size for placing suffixes and the
        // instruction text.
        toneTextPaint.getTextBounds("G", 0, 1, textBounds)

        perfectToneTextPaint = Paint(toneTextPaint).apply {
            color = inTuneTickColor
        }

        noDetectedInstructionText = context.getString(R.string.chromatic_no_detection_instruction)

        noDetectedInstructionPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = textColor
            textSize = instructionTextSize
            typeface = ResourcesCompat.getFont(context, R.font.chromatic_font)
        }
    }

    /**
     * Rebuilds the wrapped instruction for the given width and works out how far above the strip's
     * centre line to draw it.
     */
    private fun updateNoDetectedLayout(width: Int) {
        val r = Rect()
        noDetectedInstructionPaint.getTextBounds(
            noDetectedInstructionText,
            0,
            noDetectedInstructionText.length,
            r
        )

        noDetectedInstructionLayout = StaticLayout(
            noDetectedInstructionText,
            noDetectedInstructionPaint,
            width,
            Layout.Alignment.ALIGN_CENTER,
            1f,
            0f,
            true
        )

        // Line height is estimated as 1.75 times the ink height of the whole string, and the block
        // is centred on that estimate.
        val textHeight = r.height() * 1.75f
        val totalHeight = textHeight * noDetectedInstructionLayout.lineCount

        // onDraw subtracts this from toneBounds.centerY(), so the instruction sits above the note
        // letters by textOffset plus half a glyph plus half the block.
        noDetectedInstructionOffset = textOffset + textBounds.height() / 2f + totalHeight / 2f
    }

    /**
     * A null tone keeps the meter at tones[0] and leaves the tint and inTune untouched; tones must
     * not be empty then, or the lookup throws.
     */
    fun updateTone(tone: Tone?, semitonesOffset: Float) {
        currentTone = tone ?: tones[0]
        currentOffset = max(-0.5f, min(semitonesOffset, 0.5f))

        // The strip moves opposite to the offset, a full slot per half semitone. Example: offset
        // 0.25 gives -0.5 × pointerSpacing, shifting the strip half a slot left, so the pointer
        // appears to the right of the centre tick.
        val offset = - (currentOffset / 0.5f) * pointerSpacing

        pointerRect.offsetTo(toneBounds.left + offset, toneBounds.top)

        if (tone != null) {
            // TOLERANCE is ±0.01 semitone, so only offsets within one cent count as in tune.
            inTune = currentOffset in TOLERANCE
            pointerDrawable.setColorFilter(
                if (inTune) inTuneColor else outOfTuneColor,
                PorterDuff.Mode.SRC_ATOP
            )
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Drawn first, so the ticks and letters appear over the pointer.
        pointerDrawable.draw(canvas)

        if(!detectionEnabled) {
            canvas.save()
            canvas.translate(0f, toneBounds.centerY() - noDetectedInstructionOffset)
            noDetectedInstructionLayout.draw(canvas)
            canvas.restore()
        }

        // start of the five tone slots, centred on the pointer rect
        var toneStart = pointerRect.centerX() - pointerSpacing * 2.5f
        val toneY = pointerRect.centerY()

        for (i in -2..2) {
            val tone = currentTone?.let {
                val midi = it.midiNumber + i
                // Neighbours outside the tones list are left blank, while their slot width is
                // still advanced.
                if (midi >= 0 && midi < tones.size) tones[midi].name else null
            }
            if (tone != null) {
                // Only the centre slot can be highlighted, and only after an in-tune non-null
                // update.
                val perfectTone = inTune && i == 0
                drawTone(canvas, toneStart, toneY, tone, perfectTone)
            }
            toneStart += pointerSpacing
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // The strip and pointer both use the content area inside the padding.
        val toneWidth = (measuredWidth - paddingEnd - paddingStart).toFloat()
        val toneHeight = (measuredHeight - paddingBottom - paddingTop).toFloat()

        toneBounds.set(
            paddingStart.toFloat(),
            paddingTop.toFloat(),
            paddingStart + toneWidth,
            paddingTop + toneHeight
        )

        // pointerRect starts aligned with toneBounds and is moved only by updateTone; a new
        // measure resets it to zero offset.
        pointerRect.set(toneBounds)

        pointerSpacing = toneBounds.width() / 4
        tickSpacing = toneBounds.width() / 40

        // Half the intrinsic width, used to centre the pointer horizontally; its height stretches
        // to the full content height.
        val pointerWidth = pointerDrawable.intrinsicWidth / 2
        val centerX = toneBounds.centerX()

        pointerBounds.set(
            (centerX - pointerWidth).toInt(),
            toneBounds.top.toInt(),
            (centerX + pointerWidth).toInt(),
            toneBounds.bottom.toInt()
        )

        pointerDrawable.bounds = pointerBounds

        updateNoDetectedLayout(toneBounds.width().toInt())
    }

    fun setEnableDetection(enabled: Boolean) {
        // Repeated calls with the same value do nothing, including no redraw.
        if (detectionEnabled == enabled) return
        detectionEnabled = enabled
        // Enabling keeps the inactive tint until the next updateTone with a non-null tone
        // recolours the pointer.
        if (!enabled) {
            pointerDrawable.setColorFilter(detectionOffColor, PorterDuff.Mode.SRC_ATOP)
            inTune = false
        }
        invalidate()
    }

    /**
     * The list is copied, the meter is reset to its first tone, and no redraw is requested.
     */
    fun setTones(tones: List<Tone>) {
        this.tones.clear()
        this.tones.addAll(tones)
        if (tones.isNotEmpty()) {
            currentTone = tones[0]
        }
    }

    companion object {

        private val TOLERANCE = -0.01f..0.01f
    }
}
