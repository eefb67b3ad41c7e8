/*
 * A FrameLayout cell that shows one chord of a timed sequence: its tablature, name, metronome tick
 * dot, result icon and animated border, plus a rising feedback badge. It pairs with a presenter in
 * an MVP setup: the presenter is created lazily, receives the anonymous ChordScreen on window
 * attach and is detached on detach, and setViewModel hands it data. The ChordScreen methods update
 * the child views, and showChordState ignores repeated states before driving color, icon and
 * animation helpers. The animators are built once in init and reused, with the border tint given
 * new start and end colors for each state.
 */
package com.ralvalor.android.apps.guitartuner.chords_detection_course_lesson_timed_sequence_chord_cell_view

import chordcell.ChordCellViewModel
import chordcell.ChordPresenter
import chordcell.ChordPresenterImpl
import chordcell.ChordScreen
import chordcell.ChordState
import chordcell.ChordState.FAILED
import chordcell.ChordState.NONE
import chordcell.ChordState.NOT_DETECTED
import chordcell.ChordState.PERFECT
import chordcell.ChordState.SUCCEED
import chords.ChordViewModel
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.Property
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.Keep
import app.metronome2.ListenMode
import com.ralvalor.android.apps.guitartuner.R
import com.ralvalor.android.apps.guitartuner.app.AppManagers
import com.ralvalor.android.apps.guitartuner.app.AppServiceLocator
import com.ralvalor.android.apps.guitartuner.metronome_tick_point_indicator_view.MetronomeTickPointIndicatorView
import com.ralvalor.android.apps.guitartuner.tablature_chord_view.TablatureChordView

class CyriRioCourseLessonTimedSequenceChordCellView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val layoutRoot: View
    private val viewChordView: TablatureChordView
    private val viewChordName: TextView
    private val viewChordFeedback: View
    private val viewChordClickDetector: View
    private val viewChordBorder: View
    private val viewMetronomeTickPoint: MetronomeTickPointIndicatorView
    private val viewChordResult: ImageView

    /**
     * Built on first use (attach, bind or click), so the service locator is only read then, and it
     * is never read in edit mode.
     */
    private val presenter by lazy { findPresenter() }
    /**
     * Created once, so every attach passes the same screen object, which keeps its lastChordState
     * across detach and reattach.
     */
    private val screen by lazy { findScreen() }

    private val animatorChordBorderTint: ObjectAnimator
    private val animatorChordScale: ObjectAnimator
    private val animatorChordRotation: ObjectAnimator
    private val animatorChordFade: ObjectAnimator

    init {
        // A root is passed, so the children are attached to this cell and the returned View is the
        // cell itself; the scale, rotation and alpha animators below therefore move the whole
        // cell.
        layoutRoot = inflate(context, R.layout.view_chords_detection_course_lesson_timed_sequence_chord_cell, this)
        viewChordBorder = layoutRoot.findViewById(R.id.chord_cell_border)
        viewChordView = layoutRoot.findViewById(R.id.chord_cell_tablature_chord)
        viewChordName = layoutRoot.findViewById(R.id.chord_cell_chord_name)
        viewChordFeedback = layoutRoot.findViewById(R.id.chord_cell_feedback)
        viewChordClickDetector = layoutRoot.findViewById(R.id.chord_cell_click_detector)
        viewMetronomeTickPoint = layoutRoot.findViewById(R.id.chord_cell_metronome_tick_point)
        viewChordResult = layoutRoot.findViewById(R.id.chord_cell_result)

        // Lets children such as the rising feedback view draw past the cell's bounds while they
        // animate.
        clipChildren = false
        // Clicks reach the presenter only while setOverlayVisible keeps the detector VISIBLE; GONE
        // removes it from hit testing.
        viewChordClickDetector.setOnClickListener { v -> presenter.onChordClicked() }
        val chordBorderDrawable = viewChordBorder.background
        val tintColor = Color.WHITE
        // The white-to-white values are placeholders. applyChordViewBorderAnimation sets real
        // start and end colors before each start, and the animator applies each frame through the
        // drawable's setTint.
        animatorChordBorderTint = ObjectAnimator.ofObject(chordBorderDrawable, "tint", ArgbEvaluator(), tintColor, tintColor)
        animatorChordBorderTint.interpolator = AccelerateDecelerateInterpolator()
        // A custom Property routes each frame through setScale so X and Y change together. The
        // keyframes 1 → 1.05 → 0.95 → 1 over 360 ms give a single bounce that ends at normal size.
        animatorChordScale = ObjectAnimator.ofFloat(this, object : Property<View, Float>(Float::class.javaObjectType, "scale") {
            override fun get(view: View): Float = layoutRoot.scaleX
            override fun set(view: View, value: Float) {
                setScale(value)
            }
        }, 1f, 1.05f, 0.95f, 1f).apply {
            duration = 360
            interpolator = DecelerateInterpolator()
        }
        // Shakes the cell ±5 degrees three times, then settles at 0 over 600 ms.
        animatorChordRotation = ObjectAnimator.ofFloat(
            layoutRoot, "rotation", 0f, 5f, -5f, 5f, -5f, 5f, 0f
        ).apply {
            duration = 600
            interpolator = DecelerateInterpolator()
        }
        // The fade stops at half opacity and is never reversed; alpha is only restored by the
        // states that cancel it and set alpha to 1.
        animatorChordFade = ObjectAnimator.ofFloat(layoutRoot, "alpha", 1f, 0.5f).apply {
            duration = 250
            interpolator = DecelerateInterpolator()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        presenter.attach(screen)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter.detach()
    }

    // MVP

    private fun findPresenter(): ChordPresenter {
        // In layout previews the app's service locator is not set up, so a presenter that ignores
        // every call is used instead.
        if (isInEditMode) {
            return NoOpChordPresenter()
        }
        val sl = AppServiceLocator
        val am = AppManagers
        return ChordPresenterImpl(
            tuningModeDataProvider = sl.tuningMode,
            tunerView = sl.tunerView,
            tunerViewColorSchemeManager = sl.tunerColorScheme,
            chordPlayingDataProvider = am.getChordKeyProvider(),
            noteNameHelper = sl.sampleBuffer,
            chordPlayerManager = am.getChordPlayerManager()
        )
    }

    private fun findScreen(): ChordScreen {
        return object : ChordScreen {
            /**
             * Starts as null so the first state shown is always applied.
             */
            private var lastChordState: ChordState? = null

            override fun showTablatureChord(guitarChord: Int) {
                viewChordView.setTablatureChordViewModel(ChordViewModel(guitarChord))
            }

            override fun showChordName(chordName: String) {
                viewChordName.text = chordName
            }

            override fun setOverlayVisible(overlayVisible: Boolean) {
                viewChordClickDetector.visibility = if (overlayVisible) View.VISIBLE else View.GONE
            }

            override fun showMetronomeTick(visible: Boolean, metronomeTickStatus: ListenMode) {
                viewMetronomeTickPoint.visibility = if (visible) View.VISIBLE else View.INVISIBLE
                viewMetronomeTickPoint.setMetronomeTickStatus(metronomeTickStatus)
            }

            override fun showChordState(chordState: ChordState, isPlayerShowingState: Boolean) {
                // A repeated state is ignored entirely, so a call that changes only
                // isPlayerShowingState leaves the icon as it was. For example, SUCCEED with false
                // and then SUCCEED with true keeps the icon hidden.
                if (lastChordState != chordState) {
                    lastChordState = chordState
                    applyChordViewBorderAnimation(chordState)
                    applyChordNameColor(chordState)
                    // The result icon appears only when the player is showing state; otherwise
                    // null hides it.
                    applyChordResultIcon(if (isPlayerShowingState) chordState else null)
                    if (chordState == ChordState.PERFECT) {
                        playFeedbackAnimation()
                    }
                }
            }
        }
    }

    /**
     * Delegates to the presenter, creating it here if the cell has not been attached or clicked
     * yet.
     */
    fun setViewModel(viewModel: ChordCellViewModel) {
        presenter.bind(viewModel)
    }

    // SCREEN

    private fun applyChordNameColor(chordState: ChordState) {
        viewChordName.setTextColor(getChordNameColor(chordState))
    }

    private fun applyChordResultIcon(chordState: ChordState?) {
        when (chordState) {
            // INVISIBLE hides the icon but keeps its layout space, so the cell does not shift when
            // an icon appears.
            null, NONE, NOT_DETECTED -> {
                viewChordResult.setImageDrawable(null)
                viewChordResult.visibility = View.INVISIBLE
            }
            PERFECT -> {
                viewChordResult.setImageResource(R.drawable.chord_result_perfect)
                viewChordResult.visibility = View.VISIBLE
            }
            SUCCEED -> {
                viewChordResult.setImageResource(R.drawable.chord_result_succeed)
                viewChordResult.visibility = View.VISIBLE
            }
            FAILED -> {
                viewChordResult.setImageResource(R.drawable.chord_result_failed)
                viewChordResult.visibility = View.VISIBLE
            }
        }
    }

    private fun applyChordViewBorderAnimation(chordState: ChordState) {
        when (chordState) {
            NONE -> {
                // Any dimming from NOT_DETECTED is undone before the neutral border is set.
                animatorChordFade.cancel()
                layoutRoot.alpha = 1f
                // end() comes before setTint, so a running tint animation cannot overwrite the
                // static color on a later frame.
                animatorChordBorderTint.end()
                viewChordBorder.background.setTint(getChordBorderColor(chordState))
            }
            NOT_DETECTED -> {
                animatorChordBorderTint.end()
                viewChordBorder.background.setTint(getChordBorderColor(chordState))
                // Dims the cell to 0.5 with the neutral grey border; alpha stays there until
                // another state resets it.
                animatorChordFade.start()
            }
            PERFECT, SUCCEED -> {
                animatorChordFade.cancel()
                layoutRoot.alpha = 1f
                // Tints from the neutral border grey to the state color, then plays the scale
                // bounce.
                animatorChordBorderTint.setIntValues(
                    getChordBorderColor(NONE),
                    getChordBorderColor(chordState)
                )
                animatorChordBorderTint.repeatMode = ValueAnimator.RESTART
                // A single run with no repeat; both values are set again on each start.
                animatorChordBorderTint.repeatCount = 0
                animatorChordBorderTint.duration = 100
                animatorChordBorderTint.start()
                animatorChordScale.start()
            }
            FAILED -> {
                animatorChordFade.cancel()
                layoutRoot.alpha = 1f
                animatorChordBorderTint.setIntValues(
                    getChordBorderColor(NONE),
                    getChordBorderColor(chordState)
                )
                animatorChordBorderTint.repeatMode = ValueAnimator.RESTART
                animatorChordBorderTint.repeatCount = 0
                // FAILED gets a slower 250 ms tint and the rotation shake instead of the bounce.
                animatorChordBorderTint.duration = 250
                animatorChordBorderTint.start()
                animatorChordRotation.start()
            }
        }
    }

    /**
     * The scale animator calls this setter through its "scale" property, so it must keep that
     * exact name and survive shrinking.
     */
    @Keep
    private fun setScale(scale: Float) {
        layoutRoot.scaleX = scale
        layoutRoot.scaleY = scale
    }

    private fun playFeedbackAnimation() {
        // Resets position and opacity first, so a new PERFECT restarts the badge from its resting
        // place even after a run was cut short.
        viewChordFeedback.alpha = 0f
        viewChordFeedback.translationY = 0f
        viewChordFeedback.visibility = View.VISIBLE
        viewChordFeedback.animate()
            .setDuration(150)
            .setInterpolator(AccelerateInterpolator())
            .alpha(1f)
            .withEndAction {
                animateFeedbackRise()
            }
            .start()
    }

    private fun animateFeedbackRise() {
        // The badge rises 80% of its height: for a 100 px view it moves 80 px up over 800 ms, then
        // animateFeedbackFade adds 20 px more while fading, 100 px in all.
        val distance = viewChordFeedback.height * 0.8f
        viewChordFeedback.animate()
            .setDuration(800)
            .setInterpolator(LinearInterpolator())
            .translationYBy(-distance)
            .withEndAction {
                animateFeedbackFade(distance)
            }
            .start()
    }

    private fun animateFeedbackFade(distance: Float) {
        viewChordFeedback.animate()
            .setDuration(150)
            .setInterpolator(AccelerateInterpolator())
            .translationYBy(-distance * 0.25f)
            .alpha(0f)
            .withEndAction {
                resetFeedbackView()
            }
            .start()
    }

    private fun resetFeedbackView() {
        // Puts the badge back at its origin and hides it; alpha stays 0 until
        // playFeedbackAnimation starts it again.
        viewChordFeedback.visibility = View.INVISIBLE
        viewChordFeedback.translationY = 0f
    }

    private fun getChordNameColor(state: ChordState): Int {
        // NONE and NOT_DETECTED keep the name white; the other states match their border colors.
        val colorHex = when (state) {
            NONE -> "#ffffff"
            PERFECT -> "#FFD136"
            SUCCEED -> "#16B269"
            FAILED -> "#B21619"
            NOT_DETECTED -> "#ffffff"
        }
        return Color.parseColor(colorHex)
    }

    private fun getChordBorderColor(state: ChordState): Int {
        // Both idle states share one neutral grey, which is also the starting color of every tint
        // animation.
        val colorHex = when (state) {
            NONE -> "#5f6061"
            PERFECT -> "#FFD136"
            SUCCEED -> "#16B269"
            FAILED -> "#B21619"
            NOT_DETECTED -> "#5f6061"
        }
        return Color.parseColor(colorHex)
    }

    /**
     * Every call does nothing, so the cell lays out in previews without binding or reacting to
     * clicks.
     */
    private class NoOpChordPresenter : ChordPresenter {
        override fun attach(screen: ChordScreen) = Unit
        override fun detach() = Unit
        override fun bind(viewModel: ChordCellViewModel) = Unit
        override fun onChordClicked() = Unit
    }
}
