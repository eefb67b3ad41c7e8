/*
 * Shows a hand image in a bottom sheet over a dimming backdrop, and reports backdrop taps and
 * sheet closes to a HandContentUserAction. The presenter drives it through setHandImage and
 * setSheetVisible. Showing fades the backdrop in and then expands the sheet; hiding fades it out
 * and collapses the sheet. sheetCallback turns a collapsed or hidden state into onSheetClosed. The
 * callback is passed to V before each animation and to u once the backdrop animation ends or is
 * cancelled.
 */
package com.ralvalor.android.apps.guitartuner.chords_detection_course_lesson_hand_view

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.ralvalor.android.apps.guitartuner.R
import com.ralvalor.android.apps.guitartuner.app.AppServiceLocator
import lessonhand.HandContentPresenter
import lessonhand.HandContentScreen
import lessonhand.HandContentUserAction

internal class CyriRioCourseLessonHandViewContent @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CoordinatorLayout(context, attrs, defStyleAttr) {

    companion object {

    }

    /**
     * Declared before the view lookups because properties initialize in order. With a non-null
     * root, inflate returns that root, so rootView is this layout itself.
     */
    private val rootView = inflate(
        context,
        R.layout.o,
        this
    )

    private val backdrop = findRequiredView(R.id.S)
    private val sheet = findRequiredView(R.id.R)
    private val handImage = findRequiredView(R.id.T) as ImageView
    /**
     * BottomSheetBehavior.from throws unless the sheet's layout params carry a
     * BottomSheetBehavior, so the inflated layout must supply one.
     */
    private val sheetBehavior = BottomSheetBehavior.from(sheet)

    private val sheetCallback = createSheetCallback()

    private val animatorListener = createAnimatorListener()
    private val userAction: HandContentUserAction by lazy {
        createUserAction()
    }

    init {
        backdrop.setOnClickListener {
            userAction.onBackdropClicked()
        }

        sheetBehavior.i0(0)
    }

    private fun findRequiredView(id: Int): View {
        return rootView.findViewById<View>(id)
    }

    private fun createSheetCallback(): BottomSheetBehavior.BottomSheetCallback {
        return object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Only closing states are reported; dragging, settling and expanding pass
                // silently.
                if (newState == BottomSheetBehavior.STATE_COLLAPSED || newState == BottomSheetBehavior.STATE_HIDDEN) {
                    userAction.onSheetClosed()
                }
            }
        }
    }

    private fun createAnimatorListener(): Animator.AnimatorListener {
        return object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) = Unit

            override fun onAnimationRepeat(animation: Animator) = Unit

            /**
             * End and cancel share one path, so a fade cut short by the next animateIn or
             * animateOut still passes the callback to u.
             */
            override fun onAnimationEnd(animation: Animator) {
                sheetBehavior.u(sheetCallback)
            }

            override fun onAnimationCancel(animation: Animator) {
                sheetBehavior.u(sheetCallback)
            }
        }
    }

    private fun createScreen(): HandContentScreen {
        return object : HandContentScreen {
            override fun setHandImage(resId: Int) {
                handImage.setImageResource(resId)
            }

            override fun setSheetVisible(visible: Boolean) {
                sheetBehavior.V(sheetCallback)
                if (visible) {
                    animateIn()
                } else {
                    animateOut()
                }
            }
        }
    }

    private fun createUserAction(): HandContentUserAction {
        return if (isInEditMode) {
            NoOpContentUserAction()
        } else {
            val viewModel = AppServiceLocator.tunerPresenter
            val instance = AppServiceLocator.tunerWidget
            HandContentPresenter(
                screen = createScreen(),
                viewModel = viewModel,
                instance = instance
            )
        }
    }

    private fun animateIn() {
        backdrop.animate()
            .alpha(1f)
            .setDuration(100)
            .withEndAction {
                // STATE_EXPANDED goes to n0 only after the 100 ms fade to full alpha finishes. End
                // actions do not run on cancel, so an interrupted fade never reaches it.
                sheetBehavior.n0(BottomSheetBehavior.STATE_EXPANDED)
            }
            .setListener(animatorListener)
    }

    private fun animateOut() {
        backdrop.animate()
            .alpha(0f)
            .setDuration(100)
            .withStartAction {
                // onStateChanged fires only on a change, so when L() already reports collapsed or
                // hidden the close is reported here directly. Otherwise STATE_COLLAPSED is handed
                // to n0 and the close is left to sheetCallback.
                if (sheetBehavior.L() == BottomSheetBehavior.STATE_COLLAPSED || sheetBehavior.L() == BottomSheetBehavior.STATE_HIDDEN) {
                    userAction.onSheetClosed()
                } else {
                    sheetBehavior.n0(BottomSheetBehavior.STATE_COLLAPSED)
                }
            }
            .setListener(animatorListener)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        userAction.onAttachedToWindow()
        // Every attach replays the show animation, whatever the presenter later sends through
        // setSheetVisible.
        animateIn()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        userAction.onDetachedFromWindow()
    }
}
