/*
 * Shows one lesson step: the chord name, its fingering diagram, a step hint, a play button and
 * short-lived correct or wrong marks. An IxraNorPresenter built lazily from app managers drives
 * the anonymous ContentScreen and receives play-button clicks. It is attached on window attach and
 * detached on window detach. Only one feedback mark shows at a time, because each hides the other
 * before fading itself out. The step hint is animated in and out instead of being toggled. In edit
 * mode a no-op presenter stands in.
 */
package com.ralvalor.android.apps.guitartuner.chords_detection_course_lesson_learn_view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import android.widget.TextView
import com.ralvalor.android.apps.guitartuner.R
import com.ralvalor.android.apps.guitartuner.app.AppManagers
import com.ralvalor.android.apps.guitartuner.app.AppServiceLocator
import com.ralvalor.android.apps.guitartuner.guitar_chord_view.GuitarChordView
import guitarchord.GuitarChordViewModel
import chords.lesson.IxraNorPresenter
import lessonlearn.ContentPresenter
import lessonlearn.ContentScreen

@SuppressLint("ClickableViewAccessibility")
class CyriRioCourseLessonLearnViewContent @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val rootView = View.inflate(context, R.layout.view_chords_detection_course_lesson_learn_content, this)
    private val chordNameText: TextView =
        findChildView(R.id.view_chords_detection_course_lesson_learn_content_chord_name)
    private val guitarChordView: GuitarChordView =
        findChildView(R.id.view_chords_detection_course_lesson_learn_content_guitar_chord_view)
    private val wrongView: View = findChildView(R.id.view_chords_detection_course_lesson_learn_content_wrong)
    private val correctView: View = findChildView(R.id.view_chords_detection_course_lesson_learn_content_correct)
    private val playChordButton: View =
        findChildView(R.id.view_chords_detection_course_lesson_learn_content_play_chord)
    private val stepHintText: TextView =
        findChildView(R.id.view_chords_detection_course_lesson_learn_content_step_hint)
    private val screen by lazy { createScreen() }
    private val presenter by lazy { createPresenter() }

    init {
        // Reading presenter here creates it on the first click if attach has not already done so.
        playChordButton.setOnClickListener {
            presenter.playChord()
        }
    }

    private fun <ChildType : View> findChildView(viewId: Int): ChildType {
        return rootView.findViewById(viewId)
    }

    private fun createPresenter(): ContentPresenter {
        if (isInEditMode) {
            return EmptyContentPresenter()
        }
        return IxraNorPresenter(
            lessonEngineManager = AppServiceLocator.tuningMode,
            chordsKeyProvider = AppManagers.getChordKeyProvider(),
            developerModeManager = AppServiceLocator.sampleBuffer,
            chordPlayerManager = AppManagers.getChordPlayerManager(),
            stringManager = AppServiceLocator.abTestHelper
        )
    }

    private fun createScreen() = object : ContentScreen {
        override fun showCorrectFeedback() {
            // The opposite mark is hidden first, so at most one feedback mark is visible.
            wrongView.setVisibility(GONE)
            correctView.visibility = View.VISIBLE
            correctView.alpha = 1f
            // Alpha is reset to 1 so a repeated mark shows fully even if an earlier fade left it
            // transparent. The mark stays opaque for 1 s, fades over 300 ms, and is then set to
            // GONE so it takes no layout space.
            correctView.animate()
                .setStartDelay(1000L)
                .alpha(0f)
                .setDuration(300L)
                .setInterpolator(DecelerateInterpolator())
                .withEndAction { correctView.visibility = View.GONE }
                .start()
        }

        override fun showWrongFeedback() {
            // Mirrors showCorrectFeedback with the two marks swapped.
            correctView.setVisibility(GONE)
            wrongView.visibility = View.VISIBLE
            wrongView.alpha = 1f
            wrongView.animate()
                .setStartDelay(1000L)
                .alpha(0f)
                .setDuration(300L)
                .setInterpolator(DecelerateInterpolator())
                .withEndAction { wrongView.visibility = View.GONE }
                .start()
        }

        override fun setChordNameText(text: String) {
            chordNameText.text = text
        }

        override fun setPlayChordButtonVisible(visible: Boolean) {
            playChordButton.setVisibility(if (visible) View.VISIBLE else View.GONE)
        }

        override fun showChord(chordId: Int) {
            // Each call passes a new view model holding only the chord ID. GuitarChordView draws
            // the diagram from it.
            guitarChordView.setGuitarChordViewModel(
                GuitarChordViewModel(
                    chordId = chordId
                )
            )
        }

        override fun animateStepHint(visible: Boolean) {
            // Showing grows the hint to full size with an overshoot after a 250 ms delay. Hiding
            // fades it and shrinks it to half size at once. The hint is never set to GONE, so it
            // keeps its layout space while invisible.
            when (visible) {
                true -> stepHintText.animate()
                    .alpha(1F)
                    .scaleX(1F)
                    .scaleY(1F)
                    .setInterpolator(OvershootInterpolator())
                    .setDuration(500L)
                    .setStartDelay(250L)
                    .start()
                false -> stepHintText.animate()
                    .alpha(0F)
                    .scaleX(0.5F)
                    .scaleY(0.5F)
                    .setInterpolator(OvershootInterpolator())
                    .setDuration(500L)
                    .setStartDelay(0L)
                    .start()
            }
        }

        override fun setStepHintText(text: String) {
            stepHintText.text = text
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The first attach creates both screen and presenter and gives the presenter the screen to
        // drive.
        presenter.attach(screen)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter.detach()
    }
}
