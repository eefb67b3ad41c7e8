/*
 * Animates a daily streak going up by one. The presenter is built lazily and attached to a cached
 * StreakScreen while the view is attached to a window. It is a no-op presenter in the layout
 * editor, and otherwise is built from AppContainer's streak repository and clock. Taps on the
 * click area go to the presenter. When the presenter calls setNbStreakDay, the view first shows
 * the previous count in gray with the target view parked at the parent's bottom edge. It then runs
 * a chain: shrink the Lottie icon, grow it back, show the new count, fade the count to orange,
 * slide the target view up and fade in the message.
 */
package com.ralvalor.android.apps.guitartuner.chords_detection_course_streak_progression_view

import streak.StreakPresenter
import streak.StreakPresenterImpl
import streak.StreakScreen

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.transition.ChangeBounds
import android.transition.TransitionManager
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import com.airbnb.lottie.LottieAnimationView
import com.ralvalor.android.apps.guitartuner.R
import com.ralvalor.android.apps.guitartuner.app.AppContainer

class CyriRioCourseStreakProgressionViewContent @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * View.inflate attaches layout c0 to this view and returns the root. It must stay first
     * because each findView below searches inside it, and property initializers run in source
     * order.
     */
    private val rootView = View.inflate(context, R.layout.c0, this)
    private val animationView = findView(R.id.V2) as LottieAnimationView
    private val constraintLayout = findView(R.id.W2) as ConstraintLayout
    private val streakText = findView(R.id.X2) as TextView
    private val clickArea = findView(R.id.Y2)
    private val messageView = findView(R.id.Z2)

    /**
     * Lazy, so the presenter is only built on the first attach or click. In edit mode a no-op
     * presenter keeps the layout editor away from AppContainer.
     */
    private val presenter: StreakPresenter by lazy {
        createPresenter()
    }

    /**
     * Cached, so every attach hands the presenter the same screen instance.
     */
    private val screen: StreakScreen by lazy {
        createScreen()
    }

    init {
        rootView.isClickable = true
        rootView.isFocusable = false
        // The listener touches the lazy presenter only when tapped, so registering it before the
        // later fields are set does no harm.
        clickArea.setOnClickListener {
            onButtonClick(it)
        }
    }

    private val targetViewId = R.id.U2

    private fun createPresenter(): StreakPresenter {
        return if (isInEditMode) {
            NoOpPresenter()
        } else {
            with(AppContainer) {
                StreakPresenterImpl(
                    streakRepository = streakRepository,
                    streakClock = streakClock
                )
            }
        }
    }

    private val startColor = Color.parseColor("#BABABA") // Light gray
    private val endColor = Color.parseColor("#FCAB51") // Orange text
    /**
     * This must stay below startColor and endColor. Initializers run top to bottom, and the
     * animator takes both colors when it is built.
     */
    private val colorAnimator = createColorAnimator()

    private fun findView(id: Int): View = rootView.findViewById(id)

    private fun onButtonClick(view: View) {
        presenter.onButtonClicked()
    }

    private fun createScreen(): StreakScreen = object : StreakScreen {

        // Counts below 1 are rejected because the reset shows streakDay - 1 as the previous count.
        // For streakDay 3, the text shows 2 in gray. After 500 ms the icon shrinks to half size
        // over 400 ms, then grows back over 200 ms. At about 1100 ms the text becomes 3 and fades
        // to orange over 300 ms.
        override fun setNbStreakDay(streakDay: Int) {
            if (streakDay < 1) {
                throw IllegalStateException("setNbStreakDay method not support value below 1, found : $streakDay")
            }

            // Reset the views initial state
            this@CyriRioCourseStreakProgressionViewContent.moveToTop()
            animationView.o()
            animationView.setProgress(0f)

            // Ensure the animation is stopped and reset the text and color to their initial state
            colorAnimator.cancel()
            streakText.text = (streakDay - 1).toString()
            streakText.setTextColor(startColor)
            messageView.alpha = 0f

            // Initiate the scale animation
            animationView.animate()
                .scaleX(0.5f)
                .scaleY(0.5f)
                .setStartDelay(500)
                .setDuration(400)
                .setInterpolator(DecelerateInterpolator())
                .withEndAction {
                    scaleUpIcon(streakDay)
                }
                .start()
        }

        private fun scaleUpIcon(streakDay: Int) {
            animationView.p()
            animationView.animate()
                .scaleX(1f)
                .scaleY(1f)
                .setStartDelay(0)
                .setDuration(200)
                .setInterpolator(AccelerateInterpolator())
                .withEndAction { showStreakDay(streakDay) }
                .start()
        }

        private fun showStreakDay(streakDay: Int) {
            colorAnimator.start()
            streakText.text = streakDay.toString()
            moveToBottom(500, 400)
            messageView.animate()
                .alpha(1f)
                .setStartDelay(500)
                .setDuration(400)
                .start()
        }
    }

    /**
     * Sets the target view's top on the parent's bottom edge and drops its bottom constraint. It
     * applies at once, with no transition, so the later slide starts from there.
     */
    private fun moveToTop() {
        val constraintSet = ConstraintSet()
        constraintSet.clone(constraintLayout)
        constraintSet.connect(targetViewId, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        constraintSet.clear(targetViewId, ConstraintSet.BOTTOM)
        constraintSet.applyTo(constraintLayout)
    }

    /**
     * beginDelayedTransition must run before applyTo so that ChangeBounds animates the new
     * bottom-to-bottom anchoring. The overshoot carries the view past its final spot before it
     * settles.
     */
    private fun moveToBottom(startDelay: Long, duration: Long) {
        val constraintSet = ConstraintSet()
        constraintSet.clone(constraintLayout)
        constraintSet.clear(targetViewId, ConstraintSet.TOP)
        constraintSet.connect(targetViewId, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        val transition = ChangeBounds()
        transition.startDelay = startDelay
        transition.duration = duration
        transition.interpolator = OvershootInterpolator()
        TransitionManager.beginDelayedTransition(constraintLayout, transition)
        constraintSet.applyTo(constraintLayout)
    }

    private fun createColorAnimator(): ValueAnimator {
        return ValueAnimator.ofArgb(startColor, endColor).apply {
            duration = 300
            addUpdateListener { animation ->
                updateTextColor(animation)
            }
        }
    }

    /**
     * ofArgb yields Int values, so this cast holds for this animator.
     */
    private fun updateTextColor(animation: ValueAnimator) {
        val color = animation.animatedValue as Int
        streakText.setTextColor(color)
    }

    /**
     * Attach and detach follow window attachment, so the presenter drives the screen only while
     * the view is attached to a window.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        presenter.attach(screen)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter.detach()
    }

    /**
     * Used only in edit mode, where every call does nothing.
     */
    class NoOpPresenter : StreakPresenter {
        override fun attach(screen: StreakScreen) = Unit
        override fun detach() = Unit
        override fun onButtonClicked() = Unit
    }
}
