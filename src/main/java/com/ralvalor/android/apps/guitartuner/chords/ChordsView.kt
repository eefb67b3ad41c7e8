/*
 * Draws a chord diagram: a grid image, five fret labels to its left, and up to six finger markers
 * on string and fret crossings. setChordData stores the finger data, assigns the grid and marker
 * drawables, and requests layout. onMeasure gives labels and markers fixed square sizes and
 * shrinks the grid to fit the height. onLayout centres the grid and places each child using the
 * fraction tables. Both passes read state that only setChordData provides, so it must be called
 * before the first measure.
 */
package com.ralvalor.android.apps.guitartuner.chords

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import com.ralvalor.android.apps.guitartuner.R
import java.util.ArrayList
import java.util.LinkedHashMap

class ChordsView(context: Context, attrs: AttributeSet?) : ViewGroup(context, attrs) {

    companion object {
        // Horizontal positions of the six strings, as fractions of the grid width
        private val fingerXFractions = listOf(
                0.0025,
                0.2,
                0.4,
                0.6,
                0.8,
                0.9975
        )

        // Vertical positions of the fret rows, as fractions of the grid height
        private val fretYFractions = listOf(
                0.041,
                0.168,
                0.351,
                0.534,
                0.720,
                0.907
        )
    }

    private var fretLabelSize: Int = 0
    private var fingerSize: Int = 0
    /**
     * Kept free above and below the grid when its height limit is computed.
     */
    private var verticalMargin: Int = 0
    private lateinit var topGuitarDrawable: Drawable
    private lateinit var guitarDrawable: Drawable

    private var fingerValues: List<Int>? = null
    private var fingerOnFretPositions: List<Int>? = null
    /**
     * When true, finger i is drawn on string 5 - i, mirroring the diagram.
     */
    private var leftHand = false

    private val fretLabels = ArrayList<TextView>()
    private val fingerViews = ArrayList<ImageView>()
    /**
     * Keys 0 to 4 map a finger value to its marker image; any other value yields no drawable.
     */
    private val fingerDrawables = LinkedHashMap<Int, Drawable>()

    private lateinit var grid: ImageView

    init {
        initialize(context)
    }

    private fun initialize(context: Context) {
        loadResources()
        createChildViews(context)
    }

    private fun loadResources() {
        fretLabelSize = resources.getDimensionPixelSize(R.dimen.d)
        fingerSize = resources.getDimensionPixelSize(R.dimen.f)
        verticalMargin = resources.getDimensionPixelSize(R.dimen.e)
        topGuitarDrawable = ContextCompat.getDrawable(context, R.drawable.f)!!
        guitarDrawable = ContextCompat.getDrawable(context, R.drawable.e)!!
        fingerDrawables[0] = AppCompatResources.getDrawable(context, R.drawable.m)!!
        fingerDrawables[1] = AppCompatResources.getDrawable(context, R.drawable.g)!!
        fingerDrawables[2] = AppCompatResources.getDrawable(context, R.drawable.h)!!
        fingerDrawables[3] = AppCompatResources.getDrawable(context, R.drawable.i)!!
        fingerDrawables[4] = AppCompatResources.getDrawable(context, R.drawable.j)!!
    }

    private fun createChildViews(context: Context) {
        for (i in 0..4) {
            fretLabels.add(TextView(context))
            fretLabels[i].gravity = Gravity.CENTER
            addView(fretLabels[i])
        }

        for (i in 0..5) {
            fingerViews.add(ImageView(context))
            addView(fingerViews[i])
        }

        grid = ImageView(context)
        addView(grid)
    }

    /**
     * fretValues needs at least five entries, and the two integer lists at least six. A fret
     * position of -1 hides that marker, and other positions index fretYFractions, so they must be
     * in 0..5.
     */
    fun setChordData(fretValues: List<String>, fingerValues: List<Int>, fingerOnFretPositions: List<Int>, topGuitar: Boolean) {
        this.fingerValues = fingerValues
        this.fingerOnFretPositions = fingerOnFretPositions
        grid.setImageDrawable(if (topGuitar) topGuitarDrawable else guitarDrawable)

        for (i in 0..4) {
            fretLabels[i].text = fretValues[i]
        }
        for (i in 0..5) {
            val chordType = fingerValues[i]
            val drawable = if (fingerOnFretPositions[i] != -1) fingerDrawables[chordType] else null
            fingerViews[i].setImageDrawable(drawable)
        }

        requestLayout()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val offsetY = (measuredHeight - grid.measuredHeight) / 2
        // Reserves the label column on the left and centres the grid in the remaining width. For
        // example, a width of 400, labels 40 wide and a grid 300 wide give 40 + 60/2 = 70, so the
        // labels span 30..70.
        val offsetX = fretLabels[0].measuredWidth + (measuredWidth - fretLabels[0].measuredWidth - grid.measuredWidth) / 2

        grid.layout(offsetX, offsetY, offsetX + grid.measuredWidth, offsetY + grid.measuredHeight)

        for (i in 0..4) {
            // Label i is centred on row i + 1, so row 0 of fretYFractions never gets a label;
            // grid.top equals offsetY here.
            val tTop = (grid.top + grid.measuredHeight * fretYFractions[i + 1] - fretLabels[i].measuredHeight / 2).toInt()
            fretLabels[i].layout(offsetX - fretLabels[i].measuredWidth, tTop, offsetX, tTop + fretLabels[i].measuredHeight)
        }

        for (i in 0..5) {
            val fret = fingerOnFretPositions!![i]
            val string = if (leftHand) (5-i) else i
            // Hidden markers are skipped without a layout, keeping their old bounds.
            if (fret == -1) {
                fingerViews[i].visibility = View.GONE
            }
            else {
                fingerViews[i].visibility = View.VISIBLE
                val fLeft = (offsetX + fingerXFractions[string] * grid.measuredWidth - fingerViews[i].measuredWidth / 2).toInt()
                // With a grid 500 high, fret 2 centres the marker at offsetY + 0.351 * 500 =
                // offsetY + 175.5.
                val fTop = (offsetY + fretYFractions[fret] * grid.measuredHeight - fingerViews[i].measuredHeight / 2).toInt()
                fingerViews[i].layout(fLeft, fTop, fLeft + fingerViews[i].measuredWidth, fTop + fingerViews[i].measuredHeight)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The base pass sets this view's measured size from the specs, so measuredHeight below is
        // already valid.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        for (i in 0..4) {
            fretLabels[i].measure(
                MeasureSpec.makeMeasureSpec(fretLabelSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(fretLabelSize, MeasureSpec.EXACTLY)
            )
        }
        for (i in 0..5) {
            fingerViews[i].measure(
                MeasureSpec.makeMeasureSpec(fingerSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(fingerSize, MeasureSpec.EXACTLY)
            )
        }

        // For example, a height of 600 and a margin of 20 allow 560. An intrinsic 700 × 500
        // drawable gives factor 0.8 and a width limit of 400, keeping the aspect ratio.
        val maxGridHeight = measuredHeight - verticalMargin * 2
        // grid.drawable is assigned only in setChordData, which must run before any measure pass.
        val factor =
            (if (grid.drawable.intrinsicHeight > maxGridHeight) 
                maxGridHeight.toFloat() / grid.drawable.intrinsicHeight 
            else 1f)
        val gWidth = MeasureSpec.makeMeasureSpec((grid.drawable.intrinsicWidth * factor).toInt(), MeasureSpec.AT_MOST)
        val gHeight = MeasureSpec.makeMeasureSpec(maxGridHeight, MeasureSpec.AT_MOST)
        grid.measure(gWidth, gHeight)
    }

    fun setLeftHand(left: Boolean) {
        leftHand = left
        // Only positions change, so a layout request is enough.
        requestLayout()
    }
}
