/*
 * Hosts the layout for a finished lesson and lets a CourseEndedPresenter show or hide this view
 * through a CourseEndedScreen. The presenter is attached when the view joins the window and
 * detached when it leaves. In the layout editor a no-op presenter is used instead, so
 * AppServiceLocator is not touched there. The screen and presenter are created lazily, on first
 * attach.
 */
package com.ralvalor.android.apps.guitartuner.chords_detection_course_lesson_timed_sequence_ended_view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.ralvalor.android.apps.guitartuner.R
import com.ralvalor.android.apps.guitartuner.app.AppServiceLocator
import zenlador.CourseEndedPresenter
import zenlador.CourseEndedPresenter2
import zenlador.CourseEndedScreen

class CyriRioCourseLessonTimedSequenceEndedView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val screen by lazy { createScreen() }
    private val presenter by lazy { createPresenter() }

    private fun createPresenter(): CourseEndedPresenter {
        return if (isInEditMode)
            NoOpPresenter()
        else
            CourseEndedPresenter2(
                AppServiceLocator.tuningMode,
                AppServiceLocator.tunerView,
                AppServiceLocator.tunerLayout
            )
    }

    private fun createScreen(): CourseEndedScreen {
        return object : CourseEndedScreen {
            override fun setVisibility(visible: Boolean) {
                // Hiding uses GONE, so the view also gives up its layout space.
                this@CyriRioCourseLessonTimedSequenceEndedView.visibility = if (visible) View.VISIBLE else View.GONE
            }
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

    init {
        // Runs after the property initializers, but the lazy screen and presenter do not exist
        // yet; this adds the layout as a child of the view.
        inflate(context, R.layout.view_chords_detection_course_lesson_timed_sequence_ended, this)
    }

    /**
     * Used only in edit mode, where attach and detach do nothing.
     */
    private class NoOpPresenter : CourseEndedPresenter {
        override fun attach(screen: CourseEndedScreen) = Unit
        override fun detach() = Unit
    }
}
