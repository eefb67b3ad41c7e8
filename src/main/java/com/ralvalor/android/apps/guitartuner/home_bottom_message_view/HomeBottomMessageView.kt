/*
 * Shows or hides the home bottom message container as a presenter directs. The view inflates its
 * layout on construction. On each attach to a window it hands the presenter a screen adapter whose
 * single visibility callback toggles this view, and on detach it tells the presenter to stop.
 * Presenter and screen are built lazily, so the first attach creates them.
 */
package com.ralvalor.android.apps.guitartuner.home_bottom_message_view

import home_bottom_message.BottomMessagePresenter
import home_bottom_message.BottomMessageScreen
import home_bottom_message.BottomMessageViewPresenter
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.AttrRes
import com.ralvalor.android.apps.guitartuner.R
import com.ralvalor.android.apps.guitartuner.app.AppContainer

class HomeBottomMessageView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        @AttrRes defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val screen: BottomMessageScreen by lazy {
        createScreen()
    }
    /**
     * Created on first attach rather than during construction, so AppContainer is not touched
     * until the view reaches a window, and never in edit mode.
     */
    private val presenter: BottomMessagePresenter by lazy {
        createPresenter()
    }

    init {
        inflate(context, R.layout.view_home_bottom_message, this)
    }

    // The layout editor gets a no-op presenter
    private fun createPresenter(): BottomMessagePresenter = if (isInEditMode) HomeBottomMessageViewEmptyPresenter()
    else BottomMessageViewPresenter(AppContainer.provideHomeBottomMessageManager())

    private fun createScreen(): BottomMessageScreen = HomeBottomMessageViewScreen()

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        presenter.onAttached(screen)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter.onDetached()
    }

    private class HomeBottomMessageViewEmptyPresenter : BottomMessagePresenter {
        override fun onAttached(screen: BottomMessageScreen) = Unit
        override fun onDetached() = Unit
    }

    private inner class HomeBottomMessageViewScreen : BottomMessageScreen {
        /**
         * False maps to GONE rather than INVISIBLE, so the hidden view takes no layout space.
         */
        override fun setVisibility(visible: Boolean) {
            this@HomeBottomMessageView.setVisibility(if (visible) View.VISIBLE else View.GONE)
        }
    }
}
