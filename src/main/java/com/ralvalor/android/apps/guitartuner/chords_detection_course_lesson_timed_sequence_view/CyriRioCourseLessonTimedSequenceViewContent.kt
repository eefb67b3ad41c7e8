/*
 * A FrameLayout that inflates a lesson layout and drives its metronome ball, countdown text,
 * horizontal step list, score text, step transition view and bottom area through the nested
 * Screen, which the presenter calls. When the view is attached to a window, the lazily created
 * presenter receives the Screen, and it is detached again when the view leaves the window. The
 * countdown chains view animations: a start message, then "3", "2" and "1", with each stage
 * reporting a ChordsStep to the presenter. The step list ignores touches and moves only through
 * scrollTo, which aligns the current step at the same fraction of the width that the item
 * decoration pads for.
 */
package com.ralvalor.android.apps.guitartuner.chords_detection_course_lesson_timed_sequence_view

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.Keep
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import chords.detection.screen.CyriRioPlayPresenter
import chords.detection.screen.CyriRioPresenterContract
import chords.detection.screen.CyriRioScreen
import chords.detection.screen.IxraNorAdapter
import chords.detection.screen.ChordsStep
import com.ralvalor.android.apps.guitartuner.R
import com.ralvalor.android.apps.guitartuner.app.AppManagers
import com.ralvalor.android.apps.guitartuner.app.AppServiceLocator
import com.ralvalor.android.apps.guitartuner.chords_detection_course_lesson_metronome_ball_view.ChordDetectionCourseLessonMetronomeBallView
import com.ralvalor.android.apps.guitartuner.chords_detection_course_lesson_timed_sequence_step_transition_view.CyriRioCourseLessonTimedSequenceStepTransitionView

@SuppressLint("ClickableViewAccessibility")
internal class CyriRioCourseLessonTimedSequenceViewContent @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Inflates into this layout, and every findView call below searches this hierarchy, so these
     * initializers must stay after this one because Kotlin runs them in declaration order.
     */
    private val content = View.inflate(context, R.layout.J, this)
    private val metronomeBall = findView(R.id.z1) as ChordDetectionCourseLessonMetronomeBallView
    private val bottomView = findView(R.id.x1)
    private val countdownView = findView(R.id.y1) as TextView
    private val stepList = findView(R.id.A1) as RecyclerView
    private val scoreView = findView(R.id.B1) as TextView
    private val stepTransitionView = findView(R.id.C1) as CyriRioCourseLessonTimedSequenceStepTransitionView

    private val adapter = IxraNorAdapter()
    private val layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
    private val itemSpacing = resources.getDimensionPixelSize(R.dimen.e)
    /**
     * Animates the textScore property by name, so the animator reaches its setter by reflection;
     * the 0,0 values are placeholders that showScore replaces before each start.
     */
    private val scoreAnimator = ObjectAnimator.ofInt(this, "textScore", 0, 0).apply {
        interpolator = AccelerateDecelerateInterpolator()
        duration = 300
    }

    /**
     * Presenter used to execute the business logic of the view.
     */
    private val presenter by lazy { createPresenter() }

    /**
     * Screen that is implemented by the view.
     */
    private val screen by lazy { createScreen() }

    /**
     * Keep stops shrinking tools from removing or renaming this setter, which only scoreAnimator
     * calls by reflection.
     */
    @set:Keep
    var textScore = 0
        set(value) {
            field = value
            scoreView.text = value.toString()
        }


    init {
        // Lets child views draw past this layout's bounds instead of being cut off.
        clipChildren = false

        stepList.layoutManager = layoutManager
        stepList.adapter = adapter
        stepList.isFocusable = false
        stepList.isClickable = false
        stepList.overScrollMode = RecyclerView.OVER_SCROLL_NEVER
        // Returning true consumes every touch, so the user cannot scroll the list and only
        // scrollTo moves it.
        stepList.setOnTouchListener { _, _ -> true }
        stepList.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // Pads the first and last items so the current step lines up at the center fraction of the list.
                val isLtr = resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_LTR
                val position = parent.getChildAdapterPosition(view)
                val centerFraction = getCenterFraction()

                // With width 900, fraction 1/3 and itemSpacing 60, startSpace is 300 - 30 = 270
                // and endSpace is 600 - 30 = 570.
                val startSpace = (parent.measuredWidth * centerFraction - itemSpacing / 2f).toInt()
                val endSpace = (parent.measuredWidth * (1f - centerFraction) - itemSpacing / 2f).toInt()

                outRect.top = 0
                outRect.bottom = 0

                // In left-to-right layouts the first item gets startSpace on its left and the last
                // item gets endSpace plus itemSpacing on its right; right-to-left swaps the sides.
                outRect.left = if (isLtr) {
                    if (position == 0) startSpace else 0
                } else {
                    // The non-null assertion relies on the adapter set in this init block before
                    // the decoration is added.
                    if (position == parent.adapter!!.itemCount - 1) itemSpacing + endSpace else 0
                }

                outRect.right = if (isLtr) {
                    if (position == parent.adapter!!.itemCount - 1) endSpace + itemSpacing else 0
                } else {
                    if (position == 0) startSpace else 0
                }
            }
        })
    }

    private fun findView(id: Int): View = content.findViewById(id)

    private fun createPresenter(): CyriRioPresenterContract {
        // isInEditMode is true in the layout preview, where the app's service locators are not
        // used.
        return if (isInEditMode) {
            NoOpPresenter()
        } else {
            CyriRioPlayPresenter(
                AppManagers.getAudioEngine(),
                AppServiceLocator.tuningMode,
                AppServiceLocator.tunerView,
                AppServiceLocator.tunerColorScheme,
                AppServiceLocator.adCatalog,
                AppServiceLocator.upgradeHandler,
                )
        }
    }

    private fun createScreen(): Screen {
        return Screen(this)
    }

    /**
     * Shared by the item decoration and scrollTo, so padding and scroll offset line up at the same
     * point.
     */
    private fun getCenterFraction(): Float {
        return 1f / 3f
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Accessing presenter and screen here creates them on the first attach.
        presenter.attach(screen)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        presenter.detach()
        // Stops the score count so it no longer writes to textScore after the view leaves the
        // window.
        scoreAnimator.cancel()
    }

    private class Screen(

        private val content: CyriRioCourseLessonTimedSequenceViewContent
    ) : CyriRioScreen {

        /**
         * Shows string R.string.i after 3000 ms, fades it in over 150 ms, and holds it for 500 ms
         * before scaling it out; showReady then starts the numbered stages.
         */
        override fun startCountdown() {
            val delay = 3_000L
            val durationIsMs = 150L
            content.countdownView.animateIn(
                content.context.getString(R.string.i),
                delay,
                durationIsMs,
                500
            ) {
                showReady()
            }
        }

        override fun submitViewModels(viewModels: List<Any>) {
            content.adapter.submitViewModels(viewModels)
        }

        override fun scrollTo(position: Int, offset: Float) {
            // Matches the decoration's startSpace, e.g. 270 px for width 900 and spacing 60.
            val firstItemOffset =
                ((content.stepList.width * content.getCenterFraction() - content.itemSpacing / 2f).toInt())
            // Converts a fractional offset into pixels of itemSpacing; offset 0.5 with spacing 60
            // gives -30 px.
            val offsetInPx = (-offset * content.itemSpacing).toInt()

            content.layoutManager.scrollToPositionWithOffset(
                position,
                if (position == 0) {
                    offsetInPx
                } else {
                    offsetInPx + firstItemOffset
                }
            )
        }

        private fun showReady() {
            // Each stage reports its step before showing its number: READY before "3", TREE before
            // "2", TWO before "1", and ONE after "1" scales out.
            content.presenter.onStep(ChordsStep.READY)
            content.countdownView.animateIn("3") {
                showFine()
            }
        }

        private fun showFine() {
            content.presenter.onStep(ChordsStep.TREE)
            content.countdownView.animateIn("2") {
                showGreat()
            }
        }

        private fun showGreat() {
            content.presenter.onStep(ChordsStep.TWO)
            content.countdownView.animateIn("1") {
                showExcellent()
            }
        }

        private fun showExcellent() {
            content.presenter.onStep(ChordsStep.ONE)
        }

        private fun View.animateIn(
            text: String? = null,
            startDelay: Long = 0,
            duration: Long = 150,
            outDelay: Long = 500,
            onEndAction: (() -> Unit)? = null
        ) {
            // Resets the view to hidden and zero scale so every call starts from the same state,
            // even after an interrupted animation.
            alpha = 0f
            scaleX = 0f
            scaleY = 0f
            visibility = View.VISIBLE
            // Non-null text requires the receiver to be a TextView, or the cast throws.
            text?.let {
                (this as TextView).text = text
            }
            animate()
                .setStartDelay(startDelay)
                .setDuration(duration)
                .setInterpolator(AccelerateInterpolator())
                .scaleX(1f)
                .scaleY(1f)
                .alpha(1f)
                .withEndAction {
                    // The exit reuses the entry duration and waits outDelay, so onEndAction runs
                    // only after the view has scaled away.
                    animateOut(outDelay, duration, onEndAction)
                }
                .start()
        }

        private fun View.animateOut(
            startDelay: Long = 0, duration: Long = 150, onEndAction: (() -> Unit)? = null
        ) {
            animate()
                .setStartDelay(startDelay)
                .setDuration(duration)
                .setInterpolator(OvershootInterpolator())
                .scaleX(0f)
                .scaleY(0f)
                .alpha(0f)
                .withEndAction(onEndAction)
                .start()
        }

        override fun startBeat(beatIntervalInMs: Long) {
            content.metronomeBall.startBeat(beatIntervalInMs)
        }

        override fun stopBeat() {
            content.metronomeBall.stopBeat()
        }

        override fun cancelCountdownAnimation() {
            // ViewPropertyAnimator runs end actions only when an animation ends normally, so
            // cancelling here also stops the chained countdown stages.
            content.countdownView.animate().cancel()
        }

        override fun showScore(score: Int) {
            // Cancelling first makes a new count start from the value currently shown; an
            // unchanged score returns without any pulse.
            content.scoreAnimator.cancel()
            if (content.textScore == score) return

            // For example, a score going from 10 to 25 counts through the setter over 300 ms.
            content.scoreAnimator.setIntValues(content.textScore, score)
            content.scoreAnimator.start()

            // Pulses the score to 1.5x, then resetScoreScale brings it back to 1x.
            content.scoreView.animate()
                .setDuration(150)
                .setInterpolator(OvershootInterpolator())
                .scaleX(1.5f)
                .scaleY(1.5f)
                .withEndAction {
                    resetScoreScale()
                }
                .start()
        }

        private fun resetScoreScale() {
            content.scoreView.animate()
                .scaleX(1f)
                .scaleY(1f)
                .withEndAction(null)
                .start()
        }

        override fun setCountdownVisible(visible: Boolean) {
            // GONE also removes the countdown from layout, not just from view.
            content.countdownView.visibility = if (visible) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        override fun showStepTransition(delay: Long) {
            // Passes 30 and the given delay through to the transition view unchanged.
            content.stepTransitionView.addScrollingTexts(30, delay)
        }

        override fun setBottomVisible(visible: Boolean) {
            content.bottomView.visibility = if (visible) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    /**
     * Empty handler used instead of the real one if the view is shown inside the Android Studio editor.
     */
    private class NoOpPresenter : CyriRioPresenterContract {

        override fun detach() {
        }

        override fun attach(screen: CyriRioScreen) {
        }

        override fun onStep(step: ChordsStep) {
        }
    }
}
