/*
 * Shows one chord of a lesson sequence: a chord diagram, its name, an optional action view and a
 * success mark inside a tinted border. The view holds no lesson logic; a presenter receives
 * attach, detach, model and click events and drives the widgets back through the inner screen
 * object. The screen's setState is where a ChordCellState becomes a border tint animation, a name
 * color, the success mark's visibility and a scale or shake effect. In the layout editor the
 * presenter does nothing, so the preview never reaches the app repositories.
 */
package com.ralvalor.android.apps.guitartuner.audio_detection_course_lesson_sequence_chord_cell_view

import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.util.Property
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.TextView

import androidx.annotation.Keep
import androidx.core.graphics.toColorInt
import androidx.core.view.isVisible

import com.ralvalor.android.apps.guitartuner.R
import com.ralvalor.android.apps.guitartuner.app.AppContainer
import com.ralvalor.android.apps.guitartuner.app.AppInjector
import com.ralvalor.android.apps.guitartuner.tablature_chord_view.TablatureChordView

import chord_cell.ChordCellPresenter
import chord_cell.ChordCellPresenterImpl
import chord_cell.ChordCellPresenterScreen
import chord_cell.ChordCellState
import chord_cell.ChordCellViewModel

import chords.ChordViewModel

// Presenter used in the layout editor preview, does nothing
private class NoOpPresenter : ChordCellPresenter {
    override fun onAttached(screen: ChordCellPresenterScreen) {
    }

    override fun onDetached() {
    }

    override fun onViewModelChanged(viewModel: ChordCellViewModel) {
    }

    override fun onActionClicked() {
    }
}

class AudioDetectionCourseLessonSequenceChordCellView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Inflating with this as parent attaches the layout and returns the parent, so rootView is
     * this cell and the lookups below search its children.
     */
    private val rootView = View.inflate(context, R.layout.audio_detection_course_lesson_sequence_chord_cell_view, this)
    private val borderView = findView<View>(R.id.audio_detection_course_lesson_sequence_chord_cell_view_border)
    private val chordView = findView<TablatureChordView>(R.id.audio_detection_course_lesson_sequence_chord_cell_view_chord)
    private val nameText = findView<TextView>(R.id.audio_detection_course_lesson_sequence_chord_cell_view_chord_name)
    private val actionView = findView<View>(R.id.audio_detection_course_lesson_sequence_chord_cell_view_action)
    private val successView = findView<View>(R.id.audio_detection_course_lesson_sequence_chord_cell_view_success)

    /**
     * Both are lazy, so the presenter and its repositories are built on the first attach,
     * setViewModel or click, whichever comes first.
     */
    private val screenLazy = lazy { createScreen() }
    private val screen by screenLazy
    private val presenterLazy = lazy { createPresenter() }
    private val presenter by presenterLazy

    init {
        actionView.setOnClickListener(this::onCellClicked)
    }

    private fun <T : View> findView(id: Int): T = rootView.findViewById(id)

    private fun onCellClicked(view: View) {
        presenter.onActionClicked()
    }

    private fun createPresenter(): ChordCellPresenter {
        if (isInEditMode) {
            return NoOpPresenter()
        }

        // Two app-wide objects supply the repositories and the detection-session scope, handed to
        // the presenter constructor in this order.
        val dataLayerAccessInjector = AppContainer
        val coroutineScopeInjector = AppInjector
        val replayGainRepository = dataLayerAccessInjector.provideReplayGainRepository()
        val audioStateRepository = coroutineScopeInjector.provideAudioStateRepository()
        val detectionSessionRepository = dataLayerAccessInjector.provideDetectionSessionRepository()
        val detectionSessionCoroutineScope = coroutineScopeInjector.provideDetectionSessionCoroutineScope()
        return ChordCellPresenterImpl(
            replayGainRepository,
            audioStateRepository,
            detectionSessionRepository,
            detectionSessionCoroutineScope
        )
    }

    private fun createScreen(): ChordCellScreen {
        return ChordCellScreen()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The screen is created here on first attach; a cell that is detached and reattached, as
        // in a recycled list, goes through this pair again.
        presenter.onAttached(screen)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter.onDetached()
    }

    fun setViewModel(viewModel: ChordCellViewModel) {
        // This view never reads the model itself; the widgets change only through the screen
        // callbacks below.
        presenter.onViewModelChanged(viewModel)
    }

    private fun getChordNameColor(state: ChordCellState): Int {
        return when (state) {
            // NONE and CURRENT share white text, so the current chord stands out through its
            // border pulse, not its name.
            ChordCellState.NONE -> "#ffffff"
            ChordCellState.CURRENT -> "#ffffff"
            ChordCellState.FAILED -> "#B21619"
            ChordCellState.SUCCEED -> "#16B269"
        }.toColorInt()
    }

    private fun getBorderColor(state: ChordCellState): Int {
        return when (state) {
            ChordCellState.NONE -> "#5f6061"
            ChordCellState.CURRENT -> "#ffffff"
            ChordCellState.FAILED -> "#B21619"
            ChordCellState.SUCCEED -> "#16B269"
        }.toColorInt()
    }

    /**
     * Animates the background drawable through its setTint method, blending with ArgbEvaluator;
     * both values start as the NONE gray and each state replaces them before starting.
     */
    private val borderAnimator = ObjectAnimator.ofObject(
        borderView.background, "tint", ArgbEvaluator(),
        getBorderColor(ChordCellState.NONE), getBorderColor(ChordCellState.NONE)
    ).apply {
        interpolator = AccelerateDecelerateInterpolator()
    }

    private fun setChordNameColor(state: ChordCellState) {
        nameText.setTextColor(getChordNameColor(state))
    }

    private fun setChordViewBorderAnimation(state: ChordCellState) {
        when (state) {
            ChordCellState.NONE -> {
                // end() stops any pulse, but where it leaves the tint depends on the previous
                // state, so the gray is then set directly.
                borderAnimator.end()
                borderView.background.setTint(getBorderColor(state))

            }

            ChordCellState.SUCCEED -> {
                // Success and failure always fade from gray, even after a white pulse, and run
                // once: 100 ms to green with the scale pop here, 250 ms to red with the shake
                // below.
                borderAnimator.setIntValues(getBorderColor(ChordCellState.NONE), getBorderColor(state))
                borderAnimator.repeatMode = ValueAnimator.RESTART
                borderAnimator.repeatCount = 0
                borderAnimator.duration = 100L
                borderAnimator.start()
                scaleAnimator.start()
            }

            ChordCellState.FAILED -> {
                borderAnimator.setIntValues(getBorderColor(ChordCellState.NONE), getBorderColor(state))
                borderAnimator.repeatMode = ValueAnimator.RESTART
                borderAnimator.repeatCount = 0
                borderAnimator.duration = 250L
                borderAnimator.start()
                shakeAnimator.start()
            }

            ChordCellState.CURRENT -> {
                // Border pulses back and forth while the chord is the current one
                borderAnimator.setIntValues(getBorderColor(ChordCellState.NONE), getBorderColor(state))
                // REVERSE with an infinite count goes gray to white in 1000 ms, back in 1000 ms,
                // and repeats until another state restarts or ends the animator.
                borderAnimator.repeatMode = ValueAnimator.REVERSE
                borderAnimator.repeatCount = ObjectAnimator.INFINITE
                borderAnimator.duration = 1000L
                borderAnimator.start()
            }
        }
    }

    /**
     * "scale" is applied through setScale. The cell grows 5%,
     * shrinks 5% and settles over 360 ms.
     */
    private val scaleAnimator = ObjectAnimator.ofFloat(
        this,
        object : Property<AudioDetectionCourseLessonSequenceChordCellView, Float>(Float::class.javaObjectType, "scale") {
            // Reads the current scale from scaleX and writes through setScale, which sets both
            // axes so the cell keeps its proportions.
            override fun get(view: AudioDetectionCourseLessonSequenceChordCellView): Float = view.scaleX
            override fun set(view: AudioDetectionCourseLessonSequenceChordCellView, value: Float) = view.setScale(value)
        },
        1f, 1.05f, 0.95f, 1f
    )
        .apply {
            duration = 360
            interpolator = DecelerateInterpolator()
        }

    // Target of the "scale" property animation
    @Keep
    private fun setScale(scale: Float) {
        rootView.scaleX = scale
        rootView.scaleY = scale
    }

    /**
     * Rotates about the pivot, by default the center, through seven values in degrees; the six
     * steps are 100 ms each before the decelerate interpolator hurries the early swings.
     */
    private val shakeAnimator = ObjectAnimator.ofFloat(
        rootView, "rotation",
        0f, 5f, -5f, 5f, -5f, 5f, 0f
    ).apply {
        duration = 600L
        interpolator = DecelerateInterpolator()
    }

    private inner class ChordCellScreen : ChordCellPresenterScreen {
        /**
         * Null until the first setState, so the first state always applies, NONE included; later a
         * repeated state returns early, which keeps the CURRENT pulse running and stops success or
         * failure effects from replaying.
         */
        private var currentState: ChordCellState? = null
        override fun setState(state: ChordCellState) {
            if (currentState == state) {
                return
            }

            currentState = state

            setChordViewBorderAnimation(state)
            setChordNameColor(state)

            // INVISIBLE rather than GONE keeps the mark's space, so the layout does not shift when
            // it appears.
            successView.visibility = when (state) {
                ChordCellState.NONE -> View.INVISIBLE
                ChordCellState.CURRENT -> View.INVISIBLE
                ChordCellState.FAILED -> View.INVISIBLE
                ChordCellState.SUCCEED -> View.VISIBLE
            }
        }

        override fun displayChord(position: Int) {
            chordView.setTablatureChordViewModel(ChordViewModel(position))
        }

        override fun setActionVisible(visible: Boolean) {
            actionView.isVisible = visible
        }

        override fun setChordName(text: String) {
            nameText.text = text
        }
    }
}
