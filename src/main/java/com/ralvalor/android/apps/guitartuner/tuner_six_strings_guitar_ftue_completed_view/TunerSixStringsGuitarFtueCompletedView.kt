/*
 * A frame layout that inflates its layout and lets a visibility presenter decide whether it is
 * shown, through an inner screen handed over on attach and released on detach. The presenter and
 * the screen are both built lazily, on the first attach. In the layout editor a presenter that
 * ignores both calls is used, so AppServiceLocator is never read during preview. Showing from GONE
 * fades the view in after a pause, while other changes take effect at once.
 */
package com.ralvalor.android.apps.guitartuner.tuner_six_strings_guitar_ftue_completed_view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import ftuecompleted.TunerFtueScreen
import app.caltevio.TunerFtueVisibilityContract
import app.caltevio.TunerFtueVisibilityPresenter
import com.ralvalor.android.apps.guitartuner.R
import com.ralvalor.android.apps.guitartuner.app.AppServiceLocator

class TunerSixStringsGuitarFtueCompletedView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val presenter by lazy { providePresenter() }
    private val screen by lazy { provideScreen() }

    init {
        inflate(context, R.layout.i0, this)
    }

    /**
     * The edit-mode check runs on the first attach, when the lazy presenter is first read.
     */
    private fun providePresenter() = when {
        isInEditMode -> PreviewPresenter()
        else -> {
            TunerFtueVisibilityPresenter(
                AppServiceLocator.premiumPolicy
            )
        }
    }

    private fun provideScreen() = Screen()

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The same lazy presenter and screen are reused, so a view that is removed and added again
        // is bound again to the same objects.
        presenter.onAttached(screen)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter.onDetached()
    }

    private class PreviewPresenter : TunerFtueVisibilityContract {
        override fun onAttached(screen: TunerFtueScreen) = Unit
        override fun onDetached() = Unit
    }

    private inner class Screen : TunerFtueScreen {

        override fun setVisibility(value: Boolean) {
            // Fades in after a delay when shown from the gone state; any other show keeps the view
            // visible, and a hide removes it.
            if (value && this@TunerSixStringsGuitarFtueCompletedView.visibility == View.GONE) {
                // Alpha is zeroed before the view becomes visible, so no frame shows at full
                // opacity. The fade then waits 1000 ms and rises to 1 over 300 ms, which makes the
                // view fully shown about 1.3 s after the call.
                alpha = 0f
                visibility = VISIBLE
                animate()
                    .alpha(1f)
                    .setStartDelay(1000L)
                    .setDuration(300L)
                    .withEndAction(null)
                    .start()
            } else if (value) {
                visibility = VISIBLE
            } else {
                visibility = GONE
            }
        }
    }
}
