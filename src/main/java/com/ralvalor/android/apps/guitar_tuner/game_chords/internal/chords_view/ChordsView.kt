/*
 * Draws a chord diagram: a guitar image centred in the frame, five fret-number labels to its left,
 * and up to six finger markers placed by fractions of the image size. showChord stores the fret
 * list, sets label text and marker images, then asks for a layout. onMeasure sizes the children
 * from the current size mode and shrinks the image to fit the height, and onLayout turns the
 * fractions into pixels. setSize rebuilds every child for a new mode, and setLeftHand mirrors the
 * string order.
 */
package com.ralvalor.android.apps.guitar_tuner.game_chords.internal.chords_view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import com.ralvalor.android.apps.guitar_tuner.game_chords.R
import kotlin.math.min

internal class ChordsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Chooses which dimension resources the four getters below return each time applySizeResources
     * and addChildViews run.
     */
    enum class SizeMode {
        EXTRA_SMALL,
        SMALL,
        DEFAULT
    }

    /**
     * Entry i of stringXPositions is string i from the left, or string 5 - i in left-hand mode.
     * fretYPositions index 0 serves finger fret value 0 and indices 1 to 5 serve the labels, so a
     * finger fret must be -1 or 0 to 5.
     */
    companion object {
        // Horizontal string positions, relative to the guitar image width
        private val stringXPositions = listOf(
            0.0025,
            0.2,
            0.4,
            0.6,
            0.8,
            0.9975
        )
        // Vertical fret positions, relative to the guitar image height
        private val fretYPositions = listOf(
            0.041,
            0.168,
            0.351,
            0.534,
            0.720,
            0.907
        )
    }

    /**
     * Pixel sizes read from the current mode's dimensions; onMeasure measures labels and markers
     * as squares of these.
     */
    private var textViewSize: Int = 0
    private var thumbViewSize: Int = 0
    private var verticalMargin: Int = 0

    /**
     * addChildViews fills these with five labels and six markers, and other methods index them by
     * position.
     */
    private val fretTextViews = ArrayList<TextView>()
    private val fingerViews = ArrayList<ImageView>()
    private val guitarImage: ImageView = ImageView(context)

    private lateinit var topGuitarDrawable: Drawable
    private lateinit var guitarDrawable: Drawable

    private val fingerDrawables = mutableMapOf<Int, Drawable>()

    private val fingers = ArrayList<Int>()
    /**
     * Fret per string from the last showChord, where -1 means no marker. Its size also caps how
     * many children onLayout places, so before the first showChord only the image is laid out.
     */
    private val fingerFrets = ArrayList<Int>()

    private var leftHand = false
    private var sizeMode = SizeMode.DEFAULT

    /**
     * applySizeResources must come first, because addChildViews reads the text size and, in edit
     * mode, calls showChord, which needs the finger drawables.
     */
    init {
        applySizeResources()
        addChildViews(context)
    }

    private fun getColor(@ColorRes color: Int): Int {
        return ContextCompat.getColor(context, color)
    }

    private fun getDimension(@DimenRes dimenId: Int): Float {
        return context.resources.getDimension(dimenId)
    }

    private fun loadDrawable(@DrawableRes id: Int): Drawable {
        return AppCompatResources.getDrawable(context, id)!!
    }

    private fun applySizeResources() {
        // Sizes
        textViewSize = resources.getDimensionPixelSize(getFretInfoViewSize())
        thumbViewSize = resources.getDimensionPixelSize(getThumbViewSize())
        verticalMargin = resources.getDimensionPixelSize(getGridVerticalMargin())
        // Images
        topGuitarDrawable = loadDrawable(R.drawable.top_guitar)
        guitarDrawable = ContextCompat.getDrawable(context, R.drawable.guitar)!!

        // The image gets a drawable here, so onMeasure can read its intrinsic size before
        // showChord runs.
        guitarImage.setImageDrawable(topGuitarDrawable)

        // Keys 0 to 4 are the finger values showChord can show. Any other value finds no drawable,
        // so that marker shows only its background.
        fingerDrawables[0] = loadDrawable(R.drawable.finger_0)
        fingerDrawables[1] = loadDrawable(R.drawable.finger_1)
        fingerDrawables[2] = loadDrawable(R.drawable.finger_2)
        fingerDrawables[3] = loadDrawable(R.drawable.finger_3)
        fingerDrawables[4] = loadDrawable(R.drawable.finger_4)
    }

    private fun addChildViews(context: Context) {
        // Add the guitar ImageView
        addView(guitarImage)

        for (i in 0 until 5) {
            fretTextViews.add(TextView(context).also {
                it.gravity = Gravity.CENTER
                it.setTextColor(getColor(R.color.fret_text))
                it.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    getDimension(getFretTextSize())
                )
            })

            addView(fretTextViews[i])
        }

        for (i in 0 until 6) {
            fingerViews.add(ImageView(context).also {
                it.background = loadDrawable(R.drawable.finger_background)
            })

            addView(fingerViews[i])
        }

        if (isInEditMode) {
            showChord(listOf("1", "2", "3", "4", "5"), listOf(0, 0, 0, 1, 3, 2), listOf(0, 0, -1, 2, 3, 2), true)
        }
    }

    @DimenRes
    private fun getFretInfoViewSize(): Int {
        return when (sizeMode) {
            SizeMode.EXTRA_SMALL -> R.dimen.fret_info_view_size_extra_small
            SizeMode.SMALL -> R.dimen.fret_info_view_size_small
            SizeMode.DEFAULT -> R.dimen.fret_info_view_size_default
        }
    }

    @DimenRes
    private fun getFretTextSize(): Int {
        return when (sizeMode) {
            SizeMode.EXTRA_SMALL -> R.dimen.fret_text_size_extra_small
            SizeMode.SMALL -> R.dimen.fret_text_size_small
            SizeMode.DEFAULT -> R.dimen.fret_text_size_default
        }
    }

    @DimenRes
    private fun getGridVerticalMargin(): Int {
        return when (sizeMode) {
            SizeMode.EXTRA_SMALL -> R.dimen.grid_vertical_margin_extra_small
            SizeMode.SMALL -> R.dimen.grid_vertical_margin_small
            SizeMode.DEFAULT -> R.dimen.grid_vertical_margin_default
        }
    }

    @DimenRes
    private fun getThumbViewSize(): Int {
        return when (sizeMode) {
            SizeMode.EXTRA_SMALL -> R.dimen.thumb_view_size_extra_small
            SizeMode.SMALL -> R.dimen.thumb_view_size_small
            SizeMode.DEFAULT -> R.dimen.thumb_view_size_default
        }
    }

    /**
     * fretValues needs at least five entries and the other lists at least six, or indexing throws.
     * For example, finger 2 on fret 3 in entry 4 puts finger_2 on marker 4, which onLayout centres
     * on fretYPositions[3]. A fret of -1 clears the image.
     */
    fun showChord(fretValues: List<String?>, fingerValues: List<Int>, fingerOnFretPositions: List<Int>, isTopGuitar: Boolean) {
        fingers.clear()
        fingers.addAll(fingerValues)
        fingerFrets.clear()
        fingerFrets.addAll(fingerOnFretPositions)

        guitarImage.setImageDrawable(if (isTopGuitar) topGuitarDrawable else guitarDrawable)

        for (i in 0 until 5) {
            fretTextViews[i].text = fretValues[i]
        }

        for (i in 0 until 6) {
            val finger = fingerValues[i]
            val fingerFret = fingerOnFretPositions[i]
            fingerViews[i].setImageDrawable(if (fingerFret == -1) null else fingerDrawables[finger])
        }

        // Marker positions come from fingerFrets, so a layout pass is needed even when only
        // drawables changed.
        requestLayout()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val imageLeft: Int = (measuredWidth - guitarImage.measuredWidth) / 2
        val imageTop: Int = (measuredHeight - guitarImage.measuredHeight) / 2

        guitarImage.layout(
            imageLeft,
            imageTop,
            imageLeft + guitarImage.measuredWidth,
            imageTop + guitarImage.measuredHeight
        )

        // Label i is placed just left of the image and centred on fret line i + 1.
        for (i in 0 until min(fingerFrets.size, 5)) {
            val fretTextViewTop =
                (guitarImage.top + fretYPositions[i + 1] * guitarImage.measuredHeight - fretTextViews[i].measuredHeight / 2).toInt()

            fretTextViews[i].layout(
                imageLeft - fretTextViews[i].measuredWidth,
                fretTextViewTop,
                imageLeft,
                fretTextViewTop + fretTextViews[i].measuredHeight
            )
        }

        for (i in 0 until min(fingerFrets.size, 6)) {
            val fret = fingerFrets[i]
            // Left-hand mode mirrors the strings: entry 0 uses stringXPositions[5] and entry 5
            // uses stringXPositions[0].
            val stringIndex = if (leftHand) 5 - i else i

            if (fret == -1) {
                fingerViews[i].visibility = GONE
            } else {
                fingerViews[i].visibility = VISIBLE

                // The marker is centred on the fraction times the image size. For a 400 px wide
                // image, string 2 and a 60 px marker, x = imageLeft + 160 - 30.
                val x =
                    (imageLeft + stringXPositions[stringIndex] * guitarImage.measuredWidth - fingerViews[i].measuredWidth / 2).toInt()
                val y =
                    (imageTop + fretYPositions[fret] * guitarImage.measuredHeight - fingerViews[i].measuredHeight / 2).toInt()

                fingerViews[i].layout(
                    x,
                    y,
                    x + fingerViews[i].measuredWidth,
                    y + fingerViews[i].measuredHeight
                )
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        for (i in 0 until 5) {
            fretTextViews[i].measure(
                MeasureSpec.makeMeasureSpec(textViewSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(textViewSize, MeasureSpec.EXACTLY)
            )
        }

        for (i in 0 until 6) {
            fingerViews[i].measure(
                MeasureSpec.makeMeasureSpec(thumbViewSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(thumbViewSize, MeasureSpec.EXACTLY)
            )
        }

        // The image may be no taller than the frame minus both margins. Frame height 900, margin
        // 50 and a 1000 x 500 drawable give maxHeight 800, factor 0.8 and a width limit of 400.
        val maxHeight = measuredHeight - verticalMargin * 2
        val scaleFactor =
            if (guitarImage.drawable.intrinsicHeight > maxHeight) maxHeight.toFloat() / guitarImage.drawable.intrinsicHeight else 1f
        guitarImage.measure(
            MeasureSpec.makeMeasureSpec((guitarImage.drawable.intrinsicWidth * scaleFactor).toInt(), MeasureSpec.AT_MOST),
            MeasureSpec.makeMeasureSpec((maxHeight).toInt(), MeasureSpec.AT_MOST)
        )
    }

    fun setLeftHand(leftHand: Boolean) {
        this.leftHand = leftHand
        requestLayout()
    }

    /**
     * The new mode is stored before resources are reloaded, so the getters return the new
     * dimensions. The rebuilt children show no chord until showChord is called again.
     */
    fun setSize(sizeMode: SizeMode) {
        if (this.sizeMode == sizeMode) return

        this.sizeMode = sizeMode
        // addChildViews appends, so views and lists are cleared together to keep the indices on
        // the new children.
        removeAllViews()
        fretTextViews.clear()
        fingerViews.clear()
        applySizeResources()
        addChildViews(context)
        invalidate()
    }
}
