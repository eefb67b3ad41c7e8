/*
 * Shows or hides a wrapper view around a course-details layout, as decided by a
 * CourseDetailsPresenter. The presenter is created lazily on first attach and started with a
 * screen that maps a boolean to VISIBLE or GONE. It is stopped on detach. When the view is
 * rendered in the layout editor, a presenter that does nothing is used instead, so no app services
 * are reached there.
 */
package com.ralvalor.android.apps.guitartuner.chords_detection_course_details_view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import app.chords.course.CourseDetailsPresenter
import app.chords.course.CourseDetailsScreen
import app.chords.course.CourseDetailsVisibilityPresenter
import com.ralvalor.android.apps.guitartuner.R
import com.ralvalor.android.apps.guitartuner.app.AppServiceLocator

class CyriRioCourseDetailsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val screen by lazy {
        createScreen()
    }
    private val presenter: CourseDetailsPresenter by lazy {
        createPresenter()
    }

    private fun createPresenter(): CourseDetailsPresenter {
        // isInEditMode is true only during design-time rendering; there the no-op presenter leaves
        // the view as inflated and AppServiceLocator is never read.
        return if (isInEditMode) NoOpPresenter()
        else CourseDetailsVisibilityPresenter(AppServiceLocator.inputSource)
    }

    private fun createScreen() = object : CourseDetailsScreen {
        override fun setVisibility(visible: Boolean) {
            this@CyriRioCourseDetailsView.visibility = when (visible) {
                true -> View.VISIBLE
                false -> View.GONE
            }
        }
    }

    init {
        View.inflate(context, R.layout.l, this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // This is the first read of presenter, so it is created here on the first attach, when
        // isInEditMode is already settled.
        presenter.start(screen)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter.stop()
    }

    private class NoOpPresenter : CourseDetailsPresenter {
        override fun start(screen: CourseDetailsScreen) {
        }

        override fun stop() {
        }
    }
}
