/*
 * Shows a close cross that, when tapped, asks the hosting embedded UI to run a close action
 * followed by an onboarding-complete action. The layout is inflated into this FrameLayout and the
 * click listener is set during construction. The host reference, however, is only filled in
 * onAttachedToWindow, from the parent view.
 */
package com.ralvalor.android.apps.guitartuner.dynamic_screen_embedded_view

import actions.CloseAction
import actions.OnBoardingCompleteAction
import filters.ConstantFilter
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.IdRes
import androidx.annotation.Keep
import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikEmbeddedUiHostView

@Keep
class CloseWhiteCrossOnBlackCircle72dpPadding24dpCustomView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Inflating with this as the root adds the layout's views as children and returns this, so
     * bind searches those children.
     */
    private val view = inflate(
        context,
        com.ralvalor.android.apps.guitartuner.R.layout.P,
        this
    )
    private val cross: View

    /**
     * Null until onAttachedToWindow runs.
     */
    private var embeddedUiHost: SolleVikEmbeddedUiHostView.EmbeddedUiHost? = null

    init {
        cross = bind(com.ralvalor.android.apps.guitartuner.R.id.s2)
        cross.setOnClickListener {
            executeCloseAction()
        }
    }

    private fun <T : View> bind(@IdRes id: Int): T {
        return view.findViewById(id)
    }

    /**
     * Requires onAttachedToWindow to have run; a click before attachment throws on the null host.
     * The close action chains an onboarding-complete action, and both carry this view's id.
     */
    private fun executeCloseAction() {
        embeddedUiHost!!.executeAction(
            CloseAction(
                priority = id,
                nextActionCandidates = listOf(
                    OnBoardingCompleteAction(
                        priority = id,
                        nextActionCandidates = emptyList(),
                        filter = ConstantFilter(true),
                    )
                ),
                filter = ConstantFilter(true),
            )
        )
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The parent must be a SolleVikEmbeddedUiHostView; any other parent throws
        // ClassCastException here.
        val embeddedUiHostView = parent as SolleVikEmbeddedUiHostView
        embeddedUiHost = embeddedUiHostView.embeddedUiHost
    }
}
