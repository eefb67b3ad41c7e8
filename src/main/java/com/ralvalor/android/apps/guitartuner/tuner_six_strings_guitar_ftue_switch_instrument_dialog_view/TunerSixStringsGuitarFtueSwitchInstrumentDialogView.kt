/*
 * A frame layout that inflates its layout and shows or hides itself when a visibility presenter
 * calls the inner screen. The presenter and screen are created lazily and bound on attach, then
 * unbound on detach. In the layout editor a presenter whose calls do nothing is used, so
 * AppServiceLocator is not touched during preview.
 */
package com.ralvalor.android.apps.guitartuner.tuner_six_strings_guitar_ftue_switch_instrument_dialog_view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import app.tuner.TunerView
import app.tuner.TunerVisibilityPresenter
import app.tuner.TunerVisibilityPresenterImpl
import com.ralvalor.android.apps.guitartuner.R
import com.ralvalor.android.apps.guitartuner.app.AppServiceLocator

class TunerSixStringsGuitarFtueSwitchInstrumentDialogView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val presenter by lazy { providePresenter() }
    private val screen by lazy { provideScreen() }

    init {
        inflate(context, R.layout.k0, this)
    }

    private fun providePresenter() = when {
        isInEditMode -> PreviewPresenter()
        else -> TunerVisibilityPresenterImpl(AppServiceLocator.premiumPolicy)
    }

    private fun provideScreen() = Screen()

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Binding happens on every attach, and the lazy presenter is kept, so a re-added view is
        // bound again to the same instance.
        presenter.onAttached(screen)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter.onDetached()
    }

    private class PreviewPresenter : TunerVisibilityPresenter {
        override fun onAttached(screen: TunerView) {
            // Nothing to do
        }

        override fun onDetached() {
            // Nothing to do
        }
    }

    private inner class Screen : TunerView {
        override fun setVisibility(value: Boolean) {
            // The change is immediate, with no animation. False gives GONE rather than INVISIBLE,
            // so the hidden view takes no layout space.
            visibility = when {
                value -> VISIBLE
                else -> GONE
            }
        }
    }
}
