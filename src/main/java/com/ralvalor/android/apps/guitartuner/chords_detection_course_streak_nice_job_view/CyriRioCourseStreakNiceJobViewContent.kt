/*
 * A card that inflates its layout and reports clicks on its action button to a presenter built
 * over the course streak manager. The presenter is bound while the card is attached to a window
 * and unbound on detach. The screen given to it has no body and, as a nested class, holds no
 * reference to this view, so the click is the only link between them.
 */
package com.ralvalor.android.apps.guitartuner.chords_detection_course_streak_nice_job_view

import streaknicejob.NiceJobPresenter
import streaknicejob.NiceJobPresenterImpl
import streaknicejob.NiceJobScreen
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.ralvalor.android.apps.guitartuner.R
import com.ralvalor.android.apps.guitartuner.app.AppContainer

class CyriRioCourseStreakNiceJobViewContent @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val presenter by lazy { createPresenter() }
    private val screen by lazy { createScreen() }

    private val rootView: View = inflate(context, R.layout.a0, this)
    private val actionButton: View = findView(R.id.T2)

    init {
        rootView.apply {
            // Clickable so taps between children are consumed by the card, while it stays out of
            // focus navigation.
            isClickable = true
            isFocusable = false
        }
        actionButton.setOnClickListener { presenter.onActionClicked() }
    }

    private fun findView(id: Int): View {
        return rootView.findViewById(id)
    }

    // The layout editor preview gets a no-op presenter.
    private fun createPresenter(): NiceJobPresenter {
        if (isInEditMode) return EmptyPresenter()
        return NiceJobPresenterImpl(AppContainer.instance.courseStreakManager())
    }

    private fun createScreen(): NiceJobScreen {
        return EmptyScreen()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        presenter.attachScreen(screen)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter.detachScreen()
    }

    private class EmptyPresenter : NiceJobPresenter {
        override fun detachScreen() {}
        override fun onActionClicked() {}
        override fun attachScreen(screen: NiceJobScreen) {}
    }
    /**
     * Declared without inner, so it cannot reach the card's views.
     */
    private class EmptyScreen : NiceJobScreen
}
