/*
 * Shows a close cross on its own layout that, when tapped, sends the hosting embedded UI a close
 * action chained to an onboarding-complete action. Inflation and the click listener are set up
 * during construction, while the host is read from the parent in onAttachedToWindow.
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
class CloseWhiteCrossOnTransparentWhite10percentCircle72dpPadding24dpCustomView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val view = inflate(
        context,
        com.ralvalor.android.apps.guitartuner.R.layout.Q,
        this
    )
    private val cross: View

    /**
     * Null until attachment, so a click before onAttachedToWindow fails at the !! in
     * executeCloseAction.
     */
    private var embeddedUiHost: SolleVikEmbeddedUiHostView.EmbeddedUiHost? = null

    init {
        cross = bind(com.ralvalor.android.apps.guitartuner.R.id.t2)
        cross.setOnClickListener {
            executeCloseAction()
        }
    }

    private fun <T : View> bind(@IdRes id: Int): T {
        return view.findViewById(id)
    }

    private fun executeCloseAction() {
        // Each action takes this view's id as its priority, which is View.NO_ID (-1) if no id was
        // set, and ConstantFilter(true) as its filter.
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
        // Attachment fails with ClassCastException unless the parent is a
        // SolleVikEmbeddedUiHostView.
        val embeddedUiHostView = parent as SolleVikEmbeddedUiHostView
        embeddedUiHost = embeddedUiHostView.embeddedUiHost
    }
}
