/*
 * A container view whose only job is to show or hide itself as a presenter built over the course
 * streak manager decides. The presenter and the screen are created lazily and reused, so the same
 * pair is bound each time the view is attached to a window and unbound when it is detached. The
 * screen is an inner class, so it can switch this whole view between VISIBLE and GONE.
 */
package com.ralvalor.android.apps.guitartuner.chords_detection_course_streak_flow_view

import streakflow.Presenter
import streakflow.Screen
import streakflow.StreakFlowPresenter
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.ralvalor.android.apps.guitartuner.R
import com.ralvalor.android.apps.guitartuner.app.AppContainer

class CyriRioCourseStreakFlowView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Lazy, so the AppContainer lookup first runs in onAttachedToWindow rather than during
     * inflation.
     */
    private val presenter by lazy { createPresenter() }
    private val screen by lazy { createScreen() }

    init {
        inflate(context, R.layout.X, this)
    }

    // The layout editor preview gets a no-op presenter.
    private fun createPresenter(): Presenter {
        if (isInEditMode) return EmptyPresenter()
        return StreakFlowPresenter(AppContainer.instance.courseStreakManager())
    }

    private fun createScreen(): Screen {
        return VisibilityScreen()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        presenter.attachScreen(screen)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter.detachScreen()
    }

    private class EmptyPresenter : Presenter {
        override fun detachScreen() {}
        override fun attachScreen(screen: Screen) {}
    }

    private inner class VisibilityScreen : Screen {
        override fun setVisibility(visible: Boolean) {
            // GONE rather than INVISIBLE, so the hidden view takes no layout space.
            this@CyriRioCourseStreakFlowView.visibility = if (visible) VISIBLE else GONE
        }
    }
}
