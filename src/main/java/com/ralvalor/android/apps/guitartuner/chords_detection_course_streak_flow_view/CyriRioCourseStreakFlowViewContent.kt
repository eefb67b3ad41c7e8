/*
 * A card that inflates its layout, keeps five child views and forwards clicks on one of them to a
 * presenter built over the course streak manager. The presenter is bound to a screen while the
 * card is attached to a window and unbound on detach. Through the screen, the presenter can show
 * or hide each of the five children on its own. There is no other path from the presenter to the
 * views.
 */
package com.ralvalor.android.apps.guitartuner.chords_detection_course_streak_flow_view

import streakflow.ContentPresenter
import streakflow.ContentPresenterImpl
import streakflow.ContentScreen
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.ralvalor.android.apps.guitartuner.R
import com.ralvalor.android.apps.guitartuner.app.AppContainer

class CyriRioCourseStreakFlowViewContent @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val presenter by lazy { createPresenter() }
    private val screen by lazy { createScreen() }

    /**
     * Properties initialize in declaration order, so this inflate must come before the findView
     * calls below. Given this view as the parent, inflate attaches the layout and returns this
     * view, so rootView is the card itself.
     */
    private val rootView = inflate(context, R.layout.Y, this)
    private val actionButton: View = findView(R.id.O2)
    private val firstView: View = findView(R.id.P2)
    private val secondView: View = findView(R.id.Q2)
    private val thirdView: View = findView(R.id.R2)
    private val fourthView: View = findView(R.id.S2)

    init {
        rootView.apply {
            // A clickable container consumes taps that fall between its children, so they do not
            // reach views underneath, while focusable false keeps it out of focus navigation.
            isClickable = true
            isFocusable = false
            setBackgroundResource(R.drawable.k0)
        }

        // The first click after attachment uses the presenter already built in onAttachedToWindow.
        // A click before any attach would build it here.
        actionButton.setOnClickListener { presenter.onActionClicked() }
    }

    private fun findView(id: Int): View {
        return rootView.findViewById(id)
    }

    // The layout editor preview gets a no-op presenter.
    private fun createPresenter(): ContentPresenter {
        if (isInEditMode) return EmptyPresenter()
        return ContentPresenterImpl(AppContainer.instance.courseStreakManager())
    }

    private fun createScreen(): ContentScreen {
        return ContentViewScreen()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        presenter.attachScreen(screen)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter.detachScreen()
    }

    private class EmptyPresenter : ContentPresenter {
        override fun detachScreen() {}
        override fun onActionClicked() {}
        override fun attachScreen(screen: ContentScreen) {}
    }

    private inner class ContentViewScreen : ContentScreen {
        /**
         * Each setter maps true to VISIBLE and false to GONE for one child, so hidden children
         * take no space.
         */
        override fun setThirdViewVisible(visible: Boolean) {
            thirdView.visibility = if (visible) VISIBLE else GONE
        }

        override fun setFourthViewVisible(visible: Boolean) {
            fourthView.visibility = if (visible) VISIBLE else GONE
        }

        override fun setActionButtonVisible(visible: Boolean) {
            actionButton.visibility = if (visible) VISIBLE else GONE
        }

        override fun setFirstViewVisible(visible: Boolean) {
            firstView.visibility = if (visible) VISIBLE else GONE
        }

        override fun setSecondViewVisible(visible: Boolean) {
            secondView.visibility = if (visible) VISIBLE else GONE
        }
    }

}
