/*
 * Hosts a static layout whose visibility an IntroPresenter controls through a
 * ChordsVisibilityContract screen. The presenter is attached when the view joins a window and
 * detached when it leaves. In edit mode a no-op presenter stands in, so the preview does not touch
 * AppServiceLocator.
 */
package com.ralvalor.android.apps.guitartuner.chords_detection_course_lesson_learn_ended_view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.ralvalor.android.apps.guitartuner.R
import com.ralvalor.android.apps.guitartuner.app.AppServiceLocator
import app.chords.lesson.IxraNorIntroPresenter
import zenlador.ChordsVisibilityContract
import app.chords.lesson.IntroPresenter

class CyriRioCourseLessonLearnEndedView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val screen by lazy { createScreen() }
    private val presenter by lazy { createPresenter() }

    init {
        inflate(context, R.layout.view_chords_detection_course_lesson_learn_ended, this)
    }

    private fun createPresenter(): IntroPresenter {
        if (isInEditMode) {
            return EmptyEndedPresenter()
        }
        return IxraNorIntroPresenter(
            engineManager = AppServiceLocator.tuningMode,
            courseManager = AppServiceLocator.tunerView,
            lessonViewManager = AppServiceLocator.tunerLayout
        )
    }

    private fun createScreen() = object : ChordsVisibilityContract {
        override fun setVisibility(visible: Boolean) {
            // The Int argument selects View.setVisibility, not this Boolean method, so the call
            // does not recurse. A value of false maps to GONE, so the view also gives up its
            // layout space.
            setVisibility(if (visible) View.VISIBLE else View.GONE)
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
}
