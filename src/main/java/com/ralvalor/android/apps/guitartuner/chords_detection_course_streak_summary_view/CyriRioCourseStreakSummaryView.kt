/*
 * Shows or hides the course streak summary as its presenter decides. The presenter gets a screen
 * when the view is attached to a window and is detached when the view leaves it. The screen's only
 * job is to switch this view between visible and gone.
 */
package com.ralvalor.android.apps.guitartuner.chords_detection_course_streak_summary_view

import streak_summary.Presenter
import streak_summary.Screen
import streak_summary.SummaryPresenter
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.ralvalor.android.apps.guitartuner.R
import com.ralvalor.android.apps.guitartuner.app.AppContainer
import zc.p_2

class CyriRioCourseStreakSummaryView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(
    context, attrs, defStyleAttr
) {

    private val screenLazy = p_2.a { createScreen() }
    private val presenterLazy = p_2.a { createPresenter() }


    private val presenter: Presenter
        get() = presenterLazy.value
    private val screen: Screen
        get() = screenLazy.value

    init {
        // Inflates the layout straight into this frame, so its contents become this view's
        // children.
        inflate(context, R.layout.f0, this)
    }

    private fun createPresenter(): Presenter {
        // isInEditMode is true in the layout editor preview, where a presenter that does nothing
        // is used and AppContainer is never called.
        return if (isInEditMode) {
            EmptyPresenter()
        } else {
            SummaryPresenter(AppContainer.provideStreakSummaryManager())
        }
    }

    private fun createScreen() = object : Screen {
        override fun setVisibility(visible: Boolean) {
            this@CyriRioCourseStreakSummaryView.visibility = if (visible) {
                View.VISIBLE
            } else {
                // GONE rather than INVISIBLE, so a hidden summary takes no space in its parent.
                View.GONE
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Pairs with detach in onDetachedFromWindow, tying the presenter to the window lifecycle.
        presenter.attach(screen)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter.detach()
    }

    private class EmptyPresenter : Presenter {
        override fun detach() {
        }

        override fun attach(screen: Screen) {
        }
    }
}
