/*
 * Shows the end-of-game overlay and passes its display decisions to a presenter. The view inflates
 * its layout and looks up its children during construction. It builds a GameEndPresenter lazily
 * from ServiceLocator, or a no-op contract in layout preview. On window attach it hands the
 * presenter a fresh callbacks object and wires the clicks; on detach it detaches the presenter.
 * The presenter drives the score, stars, glow, motivation text and fades through those callbacks.
 * Clicks on home, replay or next level become a GameEndAction and are sent back to the presenter.
 */
package com.ralvalor.android.apps.guitar_tuner.game_chords.internal.game_end_view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.ads.control.ServiceLocator
import gameend.GameEndAction
import gameend.GameEndContract
import com.ralvalor.android.apps.guitar_tuner.game_chords.R

/**
 * View shown at the end of a game, with the score, the stars and the actions.
 *
 */
internal class GameEndView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Adds (Context) and (Context, AttributeSet) constructors, for creation from code and from
     * XML. Both pass 0 as defStyleAttr.
     */
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : this(context, attrs, 0)

    /**
     * View.inflate with a non-null root attaches the layout as children and returns that root.
     * rootView is therefore this view itself, and hide and show fade the whole overlay.
     */
    private val rootView: View = View.inflate(context, R.layout.game_chords_game_end, this)
    /**
     * The type at the call site decides the cast. A mismatch with the layout fails with
     * ClassCastException while the view is being constructed.
     */
    private fun <T : View> findView(id: Int): T = rootView.findViewById(id)
    /**
     * These initializers run in declaration order, after rootView is inflated. Moving rootView
     * below them would make the lookups run before the layout exists.
     */
    private val homeView: ImageView = findView(R.id.game_end_home)
    private val glowImage: ImageView = findView(R.id.game_end_glow)
    private val replayButton: Button = findView(R.id.game_end_replay)
    private val nextLevelButton: Button = findView(R.id.game_end_next_level)
    private val progressText: TextView = findView(R.id.game_end_progress)
    private val labelText: TextView = findView(R.id.game_end_label)
    private val motivationText: TextView = findView(R.id.game_end_motivation)
    private val starsContainer: View = findView(R.id.game_end_stars_container)
    private val scoreText: TextView = findView(R.id.game_end_score)
    private val starsView: GameEndViewStarsView = findView(R.id.game_end_stars)
    /**
     * The animator drives starsView, which is why starsView must be initialised first.
     */
    private val starsAnimator = GameEndViewStarsAnimator(starsView)

    init {
        setBackgroundResource(R.drawable.view_game_end_background)
    }

    // region Click
    private val onActionClickListener by lazy { createActionClickListener() }

    /**
     * One listener serves all three buttons and picks the action by view id. Any other view id
     * throws IllegalStateException through error().
     */
    private fun createActionClickListener() = OnClickListener {
        val action = when (it.id) {
            homeView.id -> GameEndAction.HOME
            replayButton.id -> GameEndAction.REPLAY
            nextLevelButton.id -> GameEndAction.NEXT_LEVEL
            else -> error("Unknown action view...")
        }
        // The first click creates the presenter if attach has not already done so.
        presenter.onActionSelected(action)
    }
    // endregion Click

    // region View callbacks
    private val presenter by lazy { createPresenter() }

    /**
     * In edit mode, used by layout previews, a no-op contract is returned so ServiceLocator is
     * never touched.
     */
    private fun createPresenter(): GameEndContract {
        if (isInEditMode) {
            return object : GameEndContract {
                override fun attach(screen: GameEndViewCallbacks) = Unit
                override fun detach() = Unit
                override fun onActionSelected(action: GameEndAction) = Unit
            }
        }
        val adsDelegate = ServiceLocator.adsDelegate
        val answerManager = ServiceLocator.answerManager
        val progressControl = ServiceLocator.progressControl
        val progressionManager = ServiceLocator.progressionManager
        val highScoreDelegate = ServiceLocator.getHighScoreDelegate()
        val eventDelegate = ServiceLocator.eventDelegate
        // The handler is bound to the main looper. runWhenReady therefore queues the presenter's
        // work on the UI thread to run after the current message.
        val handler = Handler(Looper.getMainLooper())
        val addOn = object : GameEndPresenter.AddOn {
            override fun runWhenReady(function: () -> Unit) {
                handler.post(function)
            }
        }
        return GameEndPresenter(
            adsDelegate,
            answerManager,
            progressControl,
            progressionManager,
            highScoreDelegate,
            eventDelegate,
            addOn
        )
    }

    /**
     * Each call builds a new callbacks object, so every attach hands the presenter its own
     * instance.
     */
    private fun createCallbacks() = object : GameEndViewCallbacks {
        override fun setScoreText(score: Int) {
            scoreText.text = score.toString()
        }

        override fun setStarThresholds(thresholds: List<Int>) {
            // Thresholds arrive as integers and are converted to floats for the stars view.
            starsView.setThresholds(thresholds.map { it.toFloat() })
        }

        override fun setStarsPercent(percent: Float) {
            starsAnimator.animateProgress(percent)
        }

        override fun stopGlowAnimation() {
            // Removing the animation stops the glow rotation.
            glowImage.animation = null
        }

        override fun startGlowAnimation() {
            // A fresh Animation is loaded on each call, so no animation object is shared between
            // starts.
            val glowAnimation = AnimationUtils.loadAnimation(context, R.anim.game_chords_rotate)
            glowImage.animation = glowAnimation
        }

        override fun setStarsVisible(visible: Boolean) {
            // INVISIBLE hides the stars but keeps their layout space. GONE would make the layout
            // shift.
            starsContainer.visibility = when (visible) {
                true -> View.VISIBLE
                false -> View.INVISIBLE
            }
        }

        override fun hide() {
            // Fades to alpha 0 over 300 ms, then sets INVISIBLE so the hidden overlay stops taking
            // touches.
            rootView.animate()
                .alpha(0f)
                .setDuration(300)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        rootView.visibility = View.INVISIBLE
                    }
                })
        }

        override fun show() {
            // Visibility is set to VISIBLE before the fade to alpha 1 starts.
            rootView.visibility = View.VISIBLE
            rootView.animate()
                .alpha(1f)
                .setDuration(300)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        rootView.visibility = View.VISIBLE
                    }
                })
        }

        override fun hideStarsView() {
            // Despite their names, hideStarsView and showStarsView only toggle the stars view's
            // new-high-score flag; visibility does not change.
            starsView.setNewHighScore(false)
        }

        override fun showStarsView() {
            starsView.setNewHighScore(true)
        }

        override fun resetStars() {
            // Only the running stars animation is cancelled. The stars view itself is not reset
            // here.
            starsAnimator.cancel()
        }

        override fun showScore(score: Int, maxScore: Int) {
            // With maxScore above 0, the text is "score/max": 7 and 10 give "7/10". With 0 or a
            // negative maxScore, only "7" is shown.
            val scoreText = if (maxScore > 0) {
                String.format("%d/%d", score, maxScore)
            } else {
                score.toString()
            }
            progressText.text = scoreText
            // The text animation starts 250 ms after the text is set.
            postDelayed({ animateTexts() }, 250)
        }

        private fun animateTexts() {
            // progressText and labelText both start the same Animation instance.
            val textAnimation = AnimationUtils.loadAnimation(context, R.anim.game_chords_stars)
            progressText.startAnimation(textAnimation)
            labelText.startAnimation(textAnimation)
        }

        // The when block only picks the message. apply then starts the motivation animation,
        // whatever the tier.
        override fun showMotivation(motivationMessage: GameEndPresenter.ScoreTier) =
            when (motivationMessage) {
                GameEndPresenter.ScoreTier.LOW_SCORE -> {
                    motivationText.setText(R.string.game_end_low_score)
                }
                GameEndPresenter.ScoreTier.AVERAGE_SCORE -> {
                    motivationText.setText(R.string.game_end_average_score)
                }
                GameEndPresenter.ScoreTier.HIGH_SCORE -> {
                    motivationText.setText(R.string.game_end_high_score)
                }
            }.apply {
                val animation = AnimationUtils.loadAnimation(context, R.anim.game_chords_stars)
                motivationText.startAnimation(animation)
            }

        // Differs from showMotivation only in HIGH_SCORE, which uses game_end_best_score.
        override fun showBestMotivation(motivationMessage: GameEndPresenter.ScoreTier) =
            when (motivationMessage) {
                GameEndPresenter.ScoreTier.LOW_SCORE -> {
                    motivationText.setText(R.string.game_end_low_score)
                }
                GameEndPresenter.ScoreTier.AVERAGE_SCORE -> {
                    motivationText.setText(R.string.game_end_average_score)
                }
                GameEndPresenter.ScoreTier.HIGH_SCORE -> {
                    motivationText.setText(R.string.game_end_best_score)
                }
            }.apply {
                val animation = AnimationUtils.loadAnimation(context, R.anim.game_chords_stars)
                motivationText.startAnimation(animation)
            }

        override fun showStarsContainer() {
            // Despite their names, showStarsContainer and hideStarsContainer toggle the next-level
            // button. INVISIBLE keeps its space in the layout.
            nextLevelButton.visibility = View.VISIBLE
        }

        override fun hideStarsContainer() {
            nextLevelButton.visibility = View.INVISIBLE
        }
    }
    // endregion View callbacks

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The presenter is attached before the click listeners are set, so a click after attach
        // reaches a presenter that already has callbacks.
        presenter.attach(createCallbacks())
        homeView.setOnClickListener(onActionClickListener)
        replayButton.setOnClickListener(onActionClickListener)
        nextLevelButton.setOnClickListener(onActionClickListener)
    }

    override fun onDetachedFromWindow() {
        // The presenter is detached before the superclass handles the detach.
        presenter.detach()
        super.onDetachedFromWindow()
    }
}
