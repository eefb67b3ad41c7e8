/*
 * Shows a debug panel with a scrollable log and a close button, driven by an
 * AdsDebugScreenPresenter built from the app's pitch detector and sample buffer. The presenter
 * starts on attach, stops on detach and is reset by the close button, and it reads and changes the
 * view only through AdsDebugScreen.
 */
package com.ralvalor.android.apps.guitartuner.ads_debug_view

import android.content.Context
import android.text.method.ScrollingMovementMethod
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import ads.debug.AdsDebugScreenPresenter
import ads.debug.PlaybackListener
import ads.debug.ToggleView

import com.ralvalor.android.apps.guitartuner.R
import com.ralvalor.android.apps.guitartuner.app.AppServiceLocator

class AdsDebugView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private val rootView = inflate(context, R.layout.e, this)

    private val panel: View = rootView.findViewById(R.id.i)
    private val logText: TextView = rootView.findViewById(R.id.j)
    private val closeButton: View = rootView.findViewById(R.id.k)

    /**
     * Lazy, so the presenter is built on the first attach or the first close click, whichever
     * comes first.
     */
    private val presenter: PlaybackListener by lazy { createPresenter() }

    init {
        // Lets the log scroll by itself when its text is taller than the view.
        logText.movementMethod = ScrollingMovementMethod()

        closeButton.setOnClickListener {
            presenter.reset()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        presenter.start()
    }

    override fun onDetachedFromWindow() {
        presenter.stop()
        super.onDetachedFromWindow()
    }

    private fun createPresenter(): PlaybackListener {
        return AdsDebugScreenPresenter(createScreen(), AppServiceLocator.pitchDetector, AppServiceLocator.sampleBuffer)
    }

    private fun createScreen(): ToggleView {
        return AdsDebugScreen()
    }

    private inner class AdsDebugScreen : ToggleView {

        /**
         * The log's visibility is the active flag that isActive reads back, and GONE also frees
         * the log's space.
         */
        override fun setActive(active: Boolean) {
            logText.visibility = if (active) VISIBLE else GONE
        }

        override fun isActive(): Boolean {
            return logText.visibility == VISIBLE
        }

        override fun setText(text: String?) {
            logText.text = text
        }

        /**
         * Shows or hides the whole panel, apart from the log's active state.
         */
        override fun setVisibility(visible: Boolean) {
            panel.visibility = if (visible) VISIBLE else GONE
        }
    }
}
