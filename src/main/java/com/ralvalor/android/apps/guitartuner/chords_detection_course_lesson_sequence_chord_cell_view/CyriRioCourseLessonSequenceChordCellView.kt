/*
 * Shows one chord of a lesson sequence as a cell with a tablature diagram, a name, a selection
 * area and a result mark. The cell owns a lazily built presenter and hands it a LessonScreen on
 * attach. The presenter drives the cell through that screen, and tapping the selection area asks
 * it to play the chord. Each detection status maps to a border tint animation, a name colour and
 * result visibility. SUCCEED adds a scale pop and FAILED adds a shake. The infinite CURRENT pulse
 * is cancelled on detach and restarted on reattach.
 */
package com.ralvalor.android.apps.guitartuner.chords_detection_course_lesson_sequence_chord_cell_view

import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.TextView

import androidx.annotation.Keep
import androidx.core.graphics.toColorInt

import com.ralvalor.android.apps.guitartuner.R
import com.ralvalor.android.apps.guitartuner.app.AppManagers
import com.ralvalor.android.apps.guitartuner.app.AppServiceLocator
import com.ralvalor.android.apps.guitartuner.tablature_chord_view.TablatureChordView

import chords.lesson2.ChordViewModel
import chords.lesson2.IxraNorContract
import chords.lesson2.IxraNorPresenter
import chords.lesson2.DetectionStatus
import chords.lesson2.DetectionStatus.CURRENT
import chords.lesson2.DetectionStatus.FAILED
import chords.lesson2.DetectionStatus.NONE
import chords.lesson2.DetectionStatus.SUCCEED
import chords.lesson2.LessonScreen

import chords.ChordViewModel as DiagramViewModel

internal class CyriRioCourseLessonSequenceChordCellView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * With a non-null root, inflate attaches the layout and returns that root, so content is this
     * cell itself.
     */
    private val content: View = inflate(context, R.layout.chords_detection_course_lesson_sequence_chord_cell_view, this)

    private val borderView = findView(R.id.chord_cell_border)
    private val chordView = findView(R.id.chord_cell_tablature) as TablatureChordView
    private val chordNameView = findView(R.id.chord_cell_name) as TextView
    private val selectionView = findView(R.id.chord_cell_selection)
    private val resultView = findView(R.id.chord_cell_result)

    /**
     * Both lazies are first touched by a tap, attach or setViewModel, never during construction.
     */
    private val screenLazy = lazy { createScreen() }
    private val screen: LessonScreen get() = screenLazy.value

    private val presenterLazy = lazy { createPresenter() }
    private val presenter: IxraNorContract get() = presenterLazy.value

    private val borderColorAnimator: ObjectAnimator
    private val scaleAnimator: ObjectAnimator
    private val shakeAnimator: ObjectAnimator

    /**
     * True when the CURRENT pulse was running at detach, so it starts again on reattach.
     */
    private var borderPulseHalted = false

    init {
        selectionView.setOnClickListener { presenter.playChord() }

        // Animates the border drawable's tint between two colours. Its start and end values are
        // replaced for each state, and NONE to NONE is only a starting placeholder.
        borderColorAnimator = ObjectAnimator.ofObject(
            borderView.background, "tint", ArgbEvaluator(),
            getBorderColor(NONE), getBorderColor(NONE)
        ).also {
            it.interpolator = AccelerateDecelerateInterpolator()
        }

        // Targets this cell through setScale: it overshoots to 1.05, dips to 0.95 and settles at 1
        // over 360 ms.
        scaleAnimator = ObjectAnimator.ofFloat(this, "scale", 1f, 1.05f, 0.95f, 1f).apply {
            duration = 360
            interpolator = DecelerateInterpolator()
        }

        shakeAnimator = ObjectAnimator
            .ofFloat(content, "rotation", 0f, 5f, -5f, 5f, -5f, 5f, 0f)
            .apply {
                duration = 600
                interpolator = DecelerateInterpolator()
            }
    }

    private fun findView(id: Int): View = content.findViewById(id)

    private fun createPresenter(): IxraNorContract {
        // The layout preview gets a presenter that does nothing, so AppServiceLocator is never
        // reached there.
        if (isInEditMode) {
            return object : IxraNorContract {
                override fun attach(screen: LessonScreen) = Unit
                override fun playChord() = Unit
                override fun detach() = Unit
                override fun setViewModel(viewModel: ChordViewModel) = Unit
            }
        }
        // tuningMode and sampleBuffer resolve as members of AppServiceLocator inside run.
        return AppServiceLocator.run {
            IxraNorPresenter(
                tuningMode,
                AppManagers.getChordKeyProvider(),
                sampleBuffer,
                AppManagers.getChordPlayerManager()
            )
        }
    }

    private fun createScreen(): LessonScreen {
        return object : LessonScreen {

            /**
             * Starts as null, so the first status always applies.
             */
            private var currentStatus: DetectionStatus? = null

            override fun setDetectionStatus(state: DetectionStatus) {
                // A repeated status returns early, so updates sent again do not restart the pulse,
                // shake or pop.
                if (currentStatus == state) {
                    return
                }
                currentStatus = state

                setChordViewBorderAnimation(state)
                setChordNameColor(state)
                // The result mark shows only on SUCCEED; the other three hide it but keep its
                // space.
                resultView.visibility = when (state) {
                    SUCCEED -> View.VISIBLE
                    CURRENT -> View.INVISIBLE
                    FAILED, NONE -> View.INVISIBLE
                }
            }

            override fun setChordIndex(index: Int) {
                chordView.setTablatureChordViewModel(DiagramViewModel(index))
            }

            override fun setChordName(text: String) {
                chordNameView.text = text
            }

            override fun setSelectionVisible(visible: Boolean) {
                // GONE also frees the selection area's space in the layout.
                selectionView.visibility = if (visible) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * NONE and CURRENT share the same name colour; only the border tells them apart.
     */
    private fun getChordNameColor(state: DetectionStatus): Int = when (state) {
        NONE -> "#ffffff".toColorInt()
        SUCCEED -> "#16B269".toColorInt()
        FAILED -> "#B21619".toColorInt()
        CURRENT -> "#ffffff".toColorInt()
    }

    private fun getBorderColor(state: DetectionStatus): Int = when (state) {
        NONE -> "#5f6061".toColorInt()
        SUCCEED -> "#16B269".toColorInt()
        FAILED -> "#B21619".toColorInt()
        CURRENT -> "#ffffff".toColorInt()
    }

    private fun setChordNameColor(state: DetectionStatus) {
        chordNameView.setTextColor(getChordNameColor(state))
    }

    private fun setChordViewBorderAnimation(state: DetectionStatus) {
        when (state) {
            NONE -> {
                // end() comes first so the animator's final value cannot overwrite the static tint
                // set next.
                borderColorAnimator.end()
                borderView.background.setTint(getBorderColor(state))
            }

            CURRENT -> {
                // Each animated branch sets repeat mode, count and duration itself, because the
                // previous state may have left the animator pulsing forever.
                borderColorAnimator.setIntValues(
                    getBorderColor(NONE),
                    getBorderColor(state)
                )
                // A REVERSE pulse fades between the NONE colour and the CURRENT colour, 1000 ms
                // each way.
                borderColorAnimator.repeatMode = ValueAnimator.REVERSE
                borderColorAnimator.repeatCount = ValueAnimator.INFINITE
                borderColorAnimator.duration = 1000
                borderColorAnimator.start()
            }

            FAILED -> {
                borderColorAnimator.setIntValues(
                    getBorderColor(NONE),
                    getBorderColor(state)
                )
                // A single 250 ms sweep to the FAILED colour, played with the 600 ms shake.
                borderColorAnimator.repeatMode = ValueAnimator.RESTART
                borderColorAnimator.repeatCount = 0
                borderColorAnimator.duration = 250
                borderColorAnimator.start()
                shakeAnimator.start()
            }

            SUCCEED -> {
                borderColorAnimator.setIntValues(
                    getBorderColor(NONE),
                    getBorderColor(state)
                )
                borderColorAnimator.repeatMode = ValueAnimator.RESTART
                borderColorAnimator.repeatCount = 0
                // A single 100 ms sweep to the SUCCEED colour, played with the scale pop.
                borderColorAnimator.duration = 100
                borderColorAnimator.start()
                scaleAnimator.start()
            }
        }
    }

    // Public so that the "scale" ObjectAnimator can find this setter by reflection
    @Keep
    fun setScale(scale: Float) {
        content.scaleX = scale
        content.scaleY = scale
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The animator still has its infinite pulse settings, so start() resumes the CURRENT pulse
        // from its beginning.
        if (borderPulseHalted) {
            borderPulseHalted = false
            borderColorAnimator.start()
        }
        presenter.attach(screen)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Only an infinite pulse is recorded; one-shot sweeps are left to finish or stay where
        // they are.
        borderPulseHalted = borderColorAnimator.isStarted &&
            borderColorAnimator.repeatCount == ValueAnimator.INFINITE
        if (borderPulseHalted) {
            borderColorAnimator.cancel()
        }
        presenter.detach()
    }

    /**
     * Forwards the data to the presenter, creating it if needed. The screen only receives updates
     * once attach has passed it along.
     */
    fun setViewModel(viewModel: ChordViewModel) {
        presenter.setViewModel(viewModel)
    }
}
