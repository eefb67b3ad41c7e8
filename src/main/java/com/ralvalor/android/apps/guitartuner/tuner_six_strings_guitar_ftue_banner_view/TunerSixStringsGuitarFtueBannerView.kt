/*
 * Hosts a banner layout whose own visibility is driven by an FTUE presenter. The presenter
 * receives a screen when the view attaches to a window and is released on detach. In the layout
 * editor a no-op presenter is used, so no app services are touched there.
 */
package com.ralvalor.android.apps.guitartuner.tuner_six_strings_guitar_ftue_banner_view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.ralvalor.android.apps.guitartuner.R
import com.ralvalor.android.apps.guitartuner.app.AppServiceLocator
import com.ralvalor.android.apps.guitartuner.tuner.ftue.FtuePresenter
import com.ralvalor.android.apps.guitartuner.tuner.ftue.FtueScreen
import tuner.ftue.FtueVisibilityPresenter

class TunerSixStringsGuitarFtueBannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Lazy, so neither presenter nor screen is built before the first attach; the same pair is
     * reused on later attach and detach cycles.
     */
    private val presenter by lazy { createPresenter() }
    private val screen by lazy { createScreen() }

    init {
        inflate(context, R.layout.g0, this)
    }

    private fun createPresenter(): FtuePresenter {
        return if (isInEditMode) {
            NoOpPresenter()
        } else {
            FtueVisibilityPresenter(AppServiceLocator.premiumPolicy)
        }
    }

    private fun createScreen(): FtueScreen = object : FtueScreen {
        // Hiding uses GONE rather than INVISIBLE, so a hidden banner takes no layout space.
        override fun setVisibility(visible: Boolean) {
            this@TunerSixStringsGuitarFtueBannerView.visibility =
                if (visible) View.VISIBLE else View.GONE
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

    private class NoOpPresenter : FtuePresenter {
        override fun attach(screen: FtueScreen) {
        }

        override fun detach() {
        }
    }
}
