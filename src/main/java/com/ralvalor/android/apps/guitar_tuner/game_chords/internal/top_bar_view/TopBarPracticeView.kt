/*
 * Shows a practice top bar with a row of combo segments, a combo counter and a score, and sends
 * its close button clicks to a chord-detection presenter. The presenter is built lazily on first
 * window attach, from ServiceLocator services plus a new ComboTracker, or as a do-nothing
 * presenter in the layout editor. It receives a TopBarScreen, whose callbacks rebuild, highlight
 * and clear the segments, write the counter and score, switch the score colour and fade the bar in
 * or out. Attach and detach follow the view's window lifecycle.
 */
package com.ralvalor.android.apps.guitar_tuner.game_chords.internal.top_bar_view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import app.ads.control.ServiceLocator

import com.ralvalor.android.apps.guitar_tuner.game_chords.R

import topbar.ChordsDetectionPresenter
import topbar.ChordsDetectionPresenterContract
import topbar.ChordsDetectionScreen

import combo.ComboTracker

internal class TopBarPracticeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Inflating with this view as root attaches the layout and returns this view itself, so
     * rootView, which the fades animate, is the whole bar.
     */
    private val rootView = inflate(context, R.layout.n, this)
    private val closeButton: ImageView = rootView.findViewById(R.id.c0)
    private val comboContainer: LinearLayout = rootView.findViewById(R.id.a0)
    private val scoreText: TextView = rootView.findViewById(R.id.d0)
    private val comboText: TextView = rootView.findViewById(R.id.f0)

    /**
     * Lazy, so the ServiceLocator lookups run on first attach rather than during construction.
     */
    private val presenter: ChordsDetectionPresenterContract by lazy { createPresenter() }
    private val screen: ChordsDetectionScreen by lazy { createScreen() }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Every attach passes the same lazily created screen, so repeated attach and detach cycles
        // reuse one presenter and one screen.
        presenter.attach(screen)

        closeButton.setOnClickListener {
            presenter.onCloseClicked()
        }
    }

    override fun onDetachedFromWindow() {
        // Detaching before super stops the presenter while the child views are still attached.
        presenter.detach()
        super.onDetachedFromWindow()
    }

    private fun createPresenter(): ChordsDetectionPresenterContract {
        // In the layout editor a no-op presenter is used, so no ServiceLocator lookups or game
        // logic run there.
        return if (isInEditMode) {
            EmptyPresenter()
        } else {
            val progressControl = ServiceLocator.progressControl
            val comboManager = ServiceLocator.comboManager
            val ratingManager = ServiceLocator.ratingManager
            val pageTracker = ServiceLocator.pageTracker
            val progressionManager = ServiceLocator.progressionManager
            // Each presenter gets its own new ComboTracker, while the other dependencies come from
            // ServiceLocator.
            val comboTracker = ComboTracker()
            val gameManager = ServiceLocator.gameManager
            val answerManager = ServiceLocator.answerManager
            ChordsDetectionPresenter(
                comboManager,
                progressControl,
                ratingManager,
                pageTracker,
                progressionManager,
                comboTracker,
                gameManager,
                answerManager,
            )
        }
    }

    private fun createScreen(): ChordsDetectionScreen {
        return TopBarScreen()
    }

    /**
     * Presenter for editor previews that ignores every call, so the bar keeps its inflated layout.
     */
    private class EmptyPresenter : ChordsDetectionPresenterContract {

        override fun attach(screen: ChordsDetectionScreen) {
            //no op
        }

        override fun detach() {
            //no op
        }

        override fun onCloseClicked() {
            //no op
        }
    }

    /**
     * Inner class so its callbacks can reach the enclosing view's container, texts and resources.
     */
    private inner class TopBarScreen : ChordsDetectionScreen {

        /**
         * The index must be below the child count set by the last setComboCount, or getChildAt
         * returns null and the !! throws; after setComboCount(5), indices 0 to 4 are valid.
         */
        override fun activateCombo(index: Int) {
            val comboView = comboContainer.getChildAt(index)!!
            if (comboView is TopBarComboProgressView) {
                comboView.useActiveBackground()
            }
        }

        override fun setComboValue(value: Int) {
            comboText.text = value.toString()
        }

        override fun resetCombos() {
            for (i in 0 until comboContainer.childCount) {
                // The safe cast skips any child that is not a combo segment, so all segments
                // return to the default background and the count stays the same.
                val comboView = comboContainer.getChildAt(i) as? TopBarComboProgressView
                comboView?.useDefaultBackground()
            }
        }

        override fun setComboCount(count: Int) {
            // Old segments are cleared first, so two calls with 3 leave 3 segments, not 6.
            comboContainer.removeAllViews()
            // A width of 0 with weight 1 splits the width equally, so with count 4 each segment
            // takes a quarter; a count of 0 or less leaves the row empty.
            val layoutParams = LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
            for (i in 0 until count) {
                val comboView = TopBarComboProgressView(context)
                comboView.layoutParams = layoutParams
                comboContainer.addView(comboView)
            }
        }

        override fun setScoreValue(value: Long) {
            scoreText.text = resources.getString(R.string.g, value)
        }

        override fun useActiveScoreColor() {
            scoreText.setTextColor(ResourcesCompat.getColor(resources, R.color.c, null))
        }

        override fun useDefaultScoreColor() {
            scoreText.setTextColor(ResourcesCompat.getColor(resources, R.color.b, null))
        }

        override fun hide() {
            // Fades to alpha 0 over 100 ms, and the listener then sets INVISIBLE, which hides the
            // bar but keeps its layout space.
            rootView.animate()
                .alpha(0f)
                .setDuration(100)
                .setListener(HideAnimatorListener(this@TopBarPracticeView))
        }

        override fun show() {
            // Made visible before fading in, because a bar left INVISIBLE by hide would otherwise
            // stay unseen during the fade.
            rootView.visibility = VISIBLE
            rootView.animate()
                .alpha(1f)
                .setDuration(100)
                .setListener(ShowAnimatorListener(this@TopBarPracticeView))
        }
    }

    /**
     * Nested rather than inner, so it gets the view passed in and flips its visibility when the
     * fade ends.
     */
    private class HideAnimatorListener(private val view: TopBarPracticeView) :
        AnimatorListenerAdapter() {

        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            view.rootView.visibility = INVISIBLE
        }
    }

    private class ShowAnimatorListener(private val view: TopBarPracticeView) :
        AnimatorListenerAdapter() {

        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            view.rootView.visibility = VISIBLE
        }
    }

    companion object
}
