/*
 * A frame layout that inflates the debug indicator layout into itself and hands its window attach
 * and detach callbacks to a listener. Outside the layout editor that listener is a
 * DebugIndicatorPresenter. The presenter gets a visibility adapter and the mobile services
 * delegate from AppContainer, so it can show or hide this view through the adapter. In edit mode a
 * listener that does nothing is used instead.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.debug_indicator_view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.ralvalor.android.sdk.dynamic_screen.R
import debug_indicator.DebugIndicatorPresenter
import debug_indicator.VisibilityListener
import debug_indicator.WindowAttachmentListener
import app.di.AppContainer

class DebugIndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private val layoutView = View.inflate(context, R.layout.debug_indicator_view, this)

    /**
     * The listener is created on the first attach or detach callback rather than at construction,
     * so AppContainer is reached only once the view is used in a window.
     */
    private val userAction = lazy { createUserAction() }

    private fun createUserAction(): WindowAttachmentListener {
        return when {
            // The layout editor preview gets an action that does nothing
            isInEditMode -> NoOpUserAction()
            else -> {
                val mobileServicesDelegate = AppContainer.getMobileServicesDelegate()
                DebugIndicatorPresenter(
                    view = createVisibilityAdapter(),
                    mobileServicesDelegate = mobileServicesDelegate,
                )
            }
        }
    }

    private fun createVisibilityAdapter() = object : VisibilityListener {
        override fun setVisibility(visible: Boolean) {
            this@DebugIndicatorView.visibility = visible.toVisibility()
        }
    }

    /**
     * true maps to VISIBLE and false to GONE, so a hidden indicator takes up no layout space.
     */
    private fun Boolean.toVisibility() = if (this) View.VISIBLE else View.GONE

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        userAction.value.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        userAction.value.onDetachedFromWindow()
    }

    private class NoOpUserAction : WindowAttachmentListener {
        override fun onAttachedToWindow() {}
        override fun onDetachedFromWindow() {}
    }
}
