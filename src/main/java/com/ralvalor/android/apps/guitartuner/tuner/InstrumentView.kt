/*
 * Compound ConstraintLayout that inflates a row of tone buttons for a chosen instrument and
 * reports which tone was tapped. setInstrument replaces the stored tones, clears the old buttons
 * and child views, and inflates the layout for the type, so that button i shows and reports
 * tones[i]. All buttons share one click listener that maps the view id back to a tone index and
 * forwards the tone to listener. setToneStates then sets each button's background and text color;
 * it checks that its list matches the button count, so setInstrument must be called first. The
 * layout direction is fixed to left-to-right whatever the locale.
 */
package com.ralvalor.android.apps.guitartuner.tuner

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.music.Tone
import com.ralvalor.android.apps.guitartuner.R

class InstrumentView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Each type picks its own layout and button count: four for bass and ukulele, six for
     * classical guitar.
     */
    enum class InstrumentType {
        ELECTRIC_BASS, CLASSICAL_GUITAR, UKULELE
    }

    /**
     * Each state maps to a background drawable and a text color; VALIDATED uses the same text
     * color as HIGHLIGHT.
     */
    enum class ToneState {
        IDLE, HIGHLIGHT, VALIDATED
    }

    /**
     * Copy of the tones from the last setInstrument; index i matches button i and the id order Q3
     * through V3.
     */
    private val tones: MutableList<Tone> = mutableListOf()
    /**
     * Buttons in lookup order; setToneStates indexes them the same way as its input list.
     */
    private val buttons: MutableList<View> = mutableListOf()
    /**
     * One listener shared by every button; onToneClicked tells them apart by view id.
     */
    private val clickListener: OnClickListener = createClickListener()
    private val highlightBackground = R.drawable.h0
    private val validatedBackground = R.drawable.i0
    private val highlightTextColor = ContextCompat.getColor(context, R.color.j)
    private val idleBackground = R.drawable.g0
    private val idleTextColor = ContextCompat.getColor(context, R.color.i)

    var listener: OnToneClickListener? = null

    /**
     * Two-argument constructor used when the view is inflated from XML; it passes the attributes
     * on with style 0.
     */
    constructor(context: Context, ignored: AttributeSet?) : this(context, ignored, 0)

    init {
        layoutDirection = LAYOUT_DIRECTION_LTR
    }

    private fun createClickListener() =
        OnClickListener { onToneClicked(view = it) }

    private fun onToneClicked(view: View) {

        // Each button id maps to a fixed tone index, for example Q3 to tones[0] and V3 to
        // tones[5]; any other id throws.
        val tone = when (view.id) {
            R.id.Q3 -> {
                tones[0]
            }
            R.id.R3 -> {
                tones[1]
            }
            R.id.S3 -> {
                tones[2]
            }
            R.id.T3 -> {
                tones[3]
            }
            R.id.U3 -> {
                tones[4]
            }
            R.id.V3 -> {
                tones[5]
            }
            else -> throw IllegalStateException("This view ID is not managed for click.")
        }
        // With no listener set, the click is dropped.
        if (listener != null) {
            listener!!.onToneClick(tone)
        }
    }

    private fun inflateElectricBassTones(tones: List<Tone>, enableLabel: Boolean){
        // enableLabel chooses between two bass layouts; the other instruments ignore it.
        val layoutId = if(enableLabel){
            R.layout.m0
        }else {
            R.layout.n0
        }
        val view = LayoutInflater.from(context)
            .inflate(layoutId, this, true)
        // inflate with attachToRoot true returns this view, so the lookups search the freshly
        // added children.
        buttons.add(view.findViewById<View>(R.id.Q3))
        buttons.add(view.findViewById<View>(R.id.R3))
        buttons.add(view.findViewById<View>(R.id.S3))
        buttons.add(view.findViewById<View>(R.id.T3))
        // tones needs at least as many entries as there are buttons, and each found view must be a
        // Button, or the loop throws.
        for (i in buttons.indices) {
            (buttons[i] as Button).text = tones[i].name
            (buttons[i] as Button).setOnClickListener(clickListener)
        }
    }

    private fun inflateClassicalGuitarTones(tones: List<Tone>) {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.o0, this, true)
        // The classical guitar uses all six ids, which is why onToneClicked maps up to tones[5].
        buttons.add(view.findViewById<View>(R.id.Q3))
        buttons.add(view.findViewById<View>(R.id.R3))
        buttons.add(view.findViewById<View>(R.id.S3))
        buttons.add(view.findViewById<View>(R.id.T3))
        buttons.add(view.findViewById<View>(R.id.U3))
        buttons.add(view.findViewById<View>(R.id.V3))
        for (i in buttons.indices) {
            (buttons[i] as Button).text = tones[i].name
            (buttons[i] as Button).setOnClickListener(clickListener)
        }
    }

    private fun inflateUkuleleTones(tones: List<Tone>) {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.p0, this, true)
        buttons.add(view.findViewById<View>(R.id.Q3))
        buttons.add(view.findViewById<View>(R.id.R3))
        buttons.add(view.findViewById<View>(R.id.S3))
        buttons.add(view.findViewById<View>(R.id.T3))
        for (i in buttons.indices) {
            (buttons[i] as Button).text = tones[i].name
            (buttons[i] as Button).setOnClickListener(clickListener)
        }
    }

    private fun inflateInstrumentTones(instrumentType: InstrumentType, tones: List<Tone>, enableLabel: Boolean) {
        when (instrumentType) {
            InstrumentType.ELECTRIC_BASS -> {
                inflateElectricBassTones(tones, enableLabel)
            }
            InstrumentType.CLASSICAL_GUITAR -> inflateClassicalGuitarTones(tones)
            InstrumentType.UKULELE -> inflateUkuleleTones(tones)
        }
    }

    interface OnToneClickListener {
        fun onToneClick(tone: Tone)
    }

    /**
     * Returns a drawable resource id, which setToneStates applies through setBackgroundResource.
     */
    private fun getToneBackground(toneState: ToneState): Int {
        return when (toneState) {
            ToneState.IDLE -> idleBackground
            ToneState.HIGHLIGHT -> highlightBackground
            ToneState.VALIDATED -> validatedBackground
        }
    }

    private fun getToneTextColor(toneState: ToneState): Int {
        return when (toneState) {
            ToneState.IDLE -> idleTextColor
            ToneState.HIGHLIGHT -> highlightTextColor
            ToneState.VALIDATED -> highlightTextColor
        }
    }

    fun setInstrument(instrumentType: InstrumentType, tones: List<Tone>, enableLabel : Boolean) {
        // Tones, buttons and child views are all cleared before inflating, so repeated calls
        // neither stack layouts nor keep stale buttons.
        this.tones.clear()
        this.tones.addAll(tones)
        buttons.clear()
        removeAllViews()
        inflateInstrumentTones(instrumentType, tones, enableLabel)
    }

    fun setToneStates(toneStates: List<ToneState>) {
        // check throws IllegalStateException when the sizes differ, for example when setInstrument
        // has not been called yet.
        check(toneStates.size == buttons.size) { "toneStates size not equals of Number of TonesButton configured into the view, call setInstrument first." }
        for (i in buttons.indices) {
            val toneButton = buttons[i] as Button
            val toneState = toneStates[i]
            // State i applies to button i; for a bass, [IDLE, HIGHLIGHT, IDLE, IDLE] gives only
            // the second button the highlight background and text color.
            toneButton.setBackgroundResource(getToneBackground(toneState))
            val textColor = getToneTextColor(toneState)
            toneButton.setTextColor(textColor)
        }
    }
}
