/*
 * Hosts an inflated layout and lets a presenter switch the whole view between shown and gone while
 * it is attached. The presenter and the screen adapter are created lazily on first attach and kept
 * for the life of the view, so every attach(screen) is paired with detach() on the same presenter.
 * In edit mode a presenter that does nothing is used, so AppServiceLocator is never read.
 */
package com.ralvalor.android.apps.guitartuner.chords_detection_course_lesson_timed_sequence_view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import chords.detection.screen.CyriRioVisibilityPresenter
import chords.detection.screen.Presenter
import chords.detection.screen.Screen
import com.ralvalor.android.apps.guitartuner.R
import com.ralvalor.android.apps.guitartuner.app.AppServiceLocator

class CyriRioCourseLessonTimedSequenceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val screen: VisibilityScreen by lazy { createScreen() }
    private val presenter: Presenter by lazy { createPresenter() }

    private fun createPresenter(): Presenter {
        if (isInEditMode) return EmptyPresenter()
        return CyriRioVisibilityPresenter(
            AppServiceLocator.tunerLayout,
            AppServiceLocator.tunerView
        )
    }

    private fun createScreen(): VisibilityScreen {
        return VisibilityScreen()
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
        // Passing this as root makes the inflated views children of this FrameLayout.
        View.inflate(context, R.layout.view_chords_detection_course_lesson_timed_sequence, this)
    }

    private class EmptyPresenter : Presenter {
        override fun attach(screen: Screen) = Unit
        override fun detach() = Unit
    }

    private inner class VisibilityScreen : Screen {
        override fun setVisibility(visible: Boolean) {
            // GONE, unlike INVISIBLE, also frees the view's space in its parent's layout.
            this@CyriRioCourseLessonTimedSequenceView.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }
}
