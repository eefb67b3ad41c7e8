/*
 * Wraps the lesson layout and lets a ChordsVisibilityPresenter show or hide it through a
 * LearnScreen. The presenter is built lazily from AppServiceLocator's tunerLayout and tunerView.
 * It is attached when the view joins a window and detached when it leaves, and edit mode
 * substitutes a no-op presenter.
 */
package com.ralvalor.android.apps.guitartuner.chords_detection_course_lesson_learn_view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.ralvalor.android.apps.guitartuner.R
import com.ralvalor.android.apps.guitartuner.app.AppServiceLocator
import chords.lesson.ChordsVisibilityPresenter
import lessonlearn.LearnPresenter
import lessonlearn.LearnScreen

class CyriRioCourseLessonLearnView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val screen by lazy { createScreen() }
    private val presenter by lazy { createPresenter() }

    init {
        inflate(context, R.layout.view_chords_detection_course_lesson_learn, this)
    }

    private fun createPresenter(): LearnPresenter {
        if (isInEditMode) {
            return EmptyLearnPresenter()
        }
        return ChordsVisibilityPresenter(
            lessonViewManager = AppServiceLocator.tunerLayout,
            courseManager = AppServiceLocator.tunerView
        )
    }

    private fun createScreen() = object : LearnScreen {
        override fun setVisibility(visible: Boolean) {
            // The Int argument selects View.setVisibility rather than this Boolean method. Hiding
            // uses GONE, so sibling views take back the space.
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
