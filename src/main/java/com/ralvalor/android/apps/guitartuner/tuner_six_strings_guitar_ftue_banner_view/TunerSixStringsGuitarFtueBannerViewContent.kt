/*
 * Shows the banner's content: a title set by a presenter and a button that forwards clicks to the
 * presenter's tuneLater. On attach the presenter gets a screen that exposes only setTitle, and on
 * detach it is released. In the layout editor a no-op presenter replaces the one built from the
 * purchase, A/B test and premium services.
 */
package com.ralvalor.android.apps.guitartuner.tuner_six_strings_guitar_ftue_banner_view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.ralvalor.android.apps.guitartuner.R
import com.ralvalor.android.apps.guitartuner.app.AppServiceLocator
import com.ralvalor.android.apps.guitartuner.tuner.ftue.FtueContentPresenter
import com.ralvalor.android.apps.guitartuner.tuner.ftue.FtueContentScreen
import tuner.ftue.SixStringsFtuePresenter

class TunerSixStringsGuitarFtueBannerViewContent @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Children are looked up right after inflation, so the inflated layout must contain both ids
     * for these lookups to succeed.
     */
    private val root: View = inflate(context, R.layout.h0, this)
    private val title: TextView = root.findViewById(R.id.f4)
    private val button: View = root.findViewById(R.id.e4)

    private val presenter by lazy { createPresenter() }
    private val screen by lazy { createScreen() }

    init{
        // Being clickable makes the banner consume taps on its area instead of passing them to
        // views beneath it, while staying out of focus navigation.
        isClickable = true
        isFocusable = false

        // The click goes to the same lazy presenter instance that attach and detach use.
        button.setOnClickListener { presenter.tuneLater() }
    }

    private fun createPresenter(): FtueContentPresenter {
        return if (isInEditMode) {
            NoOpContentPresenter()
        } else {
            SixStringsFtuePresenter(
                AppServiceLocator.purchaseFlow,
                AppServiceLocator.abTestHelper,
                AppServiceLocator.premiumPolicy
            )
        }
    }

    private fun createScreen(): FtueContentScreen = object : FtueContentScreen {

        override fun setTitle(text: CharSequence) {
            title.text = text
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        presenter.attach(screen)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter.detach()
    }

    /**
     * Empty methods keep the editor preview free of service calls and make taps do nothing there.
     */
    private class NoOpContentPresenter : FtueContentPresenter {
        override fun attach(screen: FtueContentScreen) {
        }

        override fun tuneLater() {
        }

        override fun detach() {
        }
    }
}
