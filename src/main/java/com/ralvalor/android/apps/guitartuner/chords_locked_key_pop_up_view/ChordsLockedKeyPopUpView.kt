/*
 * Shows the locked-key pop-up and wires its store and close buttons to a
 * ChordsLockedKeyPopUpController, to which it also forwards window attach and detach. The real
 * presenter gets a small adapter that toggles the inner pop-up view, the tuning assistant from
 * AppServiceLocator and the AnalyticsTracker instance as its store manager. In edit mode a no-op
 * controller is used instead, and the presenter is built lazily on the first click or attach.
 */
package com.ralvalor.android.apps.guitartuner.chords_locked_key_pop_up_view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import app.norrira.ChordsLockedKeyPopUpController
import app.norrira.ChordsLockedKeyPopUpPresenter
import app.analytics.AnalyticsTracker
import com.ralvalor.android.apps.guitartuner.R
import com.ralvalor.android.apps.guitartuner.app.AppServiceLocator

class ChordsLockedKeyPopUpView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val rootView = inflate(context, R.layout.O, this)

    private val presenter by lazy { createPresenter() }

    /**
     * Declared after rootView, whose initializer runs first, so the inflated layout exists when
     * this lookup runs.
     */
    private val popUpView: View = rootView.findViewById(R.id.e2)

    init {
        rootView.findViewById<View>(R.id.f2).setOnClickListener {
            // Needs the view's context to be an Activity; with any other context this cast throws.
            presenter.openStore(context as Activity)
        }
        rootView.findViewById<View>(R.id.g2).setOnClickListener {
            presenter.onCloseClicked()
        }
    }

    private fun createPresenter(): ChordsLockedKeyPopUpController {
        return if (isInEditMode) {
            ChordsLockedKeyPopUpNoOpPresenter()
        } else {
            ChordsLockedKeyPopUpPresenter(
                screen = createPopUpView(),
                chordsLockedKeyPopUpViewManager = AppServiceLocator.tuningAssistant,
                storeManager = AnalyticsTracker.getInstance()
            )
        }
    }

    private fun createPopUpView(): app.norrira.ChordsLockedKeyPopUpView {
        return object : app.norrira.ChordsLockedKeyPopUpView {
            override fun setVisibility(show: Boolean) {
                // Only the inner pop-up changes visibility; this FrameLayout itself stays as it
                // is.
                popUpView.visibility = if (show) View.VISIBLE else View.GONE
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        presenter.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter.onDetachedFromWindow()
    }

}
