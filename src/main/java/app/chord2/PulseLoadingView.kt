/*
 * A loading indicator that inflates a layout of two images and, while attached to a window, pulses
 * the second image's alpha without end.
 */
package app.chord2

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import com.ralvalor.android.apps.guitartuner.R

class PulseLoadingView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * With this view as the parent, inflate attaches the layout and returns this view, so findView
     * searches the inflated children.
     */
    private val rootView: View = inflate(context, R.layout.r, this)
    private val imageOne: ImageView = findView(R.id.Z) as ImageView
    private val imageTwo: ImageView = findView(R.id.Y) as ImageView
    private var animator: ObjectAnimator = createAlphaAnimator(imageTwo)

    private fun findView(id: Int): View {
        return rootView.findViewById(id)
    }

    private fun createAlphaAnimator(view: ImageView): ObjectAnimator {
        // Fades from 1 to 0 in 500 ms, then REVERSE fades it back in, so one full pulse takes 1000
        // ms; INFINITE repeats it.
        val animator = ObjectAnimator.ofFloat(view, "alpha", ALPHA_MAX, ALPHA_MIN)
        animator.apply {
            interpolator = DecelerateInterpolator()
            duration = ANIMATION_DURATION
            repeatMode = ObjectAnimator.REVERSE
            repeatCount = ObjectAnimator.INFINITE
        }
        return animator
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        animator.start()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancelling on detach stops the endless animation; the same animator starts again on the
        // next attach.
        animator.cancel()
    }

    companion object {
        private const val ALPHA_MAX = 1f
        private const val ALPHA_MIN = 0f
        private const val ANIMATION_DURATION = 500L
    }
}
