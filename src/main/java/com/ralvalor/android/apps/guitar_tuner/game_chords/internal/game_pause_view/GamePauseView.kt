/*
 * Custom layout that inflates the pause overlay with quit, restart and continue buttons, and
 * forwards their clicks as ExitAction values to a presenter. In the layout editor it uses a no-op
 * presenter. Otherwise it builds a GamePausePresenter from ServiceLocator, with a dispatcher on
 * the main thread. Attaching to a window gives the presenter an Overlay that fades this view in
 * and out, and detaching releases it.
 */
package com.ralvalor.android.apps.guitar_tuner.game_chords.internal.game_pause_view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import com.ralvalor.android.apps.guitar_tuner.game_chords.R
import app.ads.control.ServiceLocator
import flow.ExitAction
import flow.FlowController
import flow.Overlay

internal class GamePauseView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * With a non-null root, inflate attaches the layout to this view and returns this view, so the
     * button lookups below search this view's children.
     */
    private val pauseOverlay = inflate(context, R.layout.d, this)
    private val quitButton = findView(R.id.t) as Button
    private val restartButton = findView(R.id.u) as Button
    private val continueButton = findView(R.id.s) as Button
    private val presenter by lazy { createPresenter() }
    private val onActionClickListener by lazy { createClickListener() }

    private fun findView(id: Int): View = pauseOverlay.findViewById<View>(id)

    private fun createPresenter() = when {
        isInEditMode -> EmptyPresenter()
        else -> GamePausePresenter(
            ServiceLocator.adsDelegate,
            ServiceLocator.progressControl,
            ServiceLocator.progressionManager,
            ServiceLocator.eventDelegate,
            MainThreadDispatcher(Handler(Looper.getMainLooper()))
        )
    }

    /**
     * The fades take 300 ms. The overlay is made visible before the fade in starts, and hidden when a fade out ends.
     */
    private fun createScreen(): Overlay {
        return object : Overlay {
            override fun show() {
                pauseOverlay.visibility = View.VISIBLE
                pauseOverlay.animate()
                    .alpha(1f)
                    .setDuration(300L)
                    .setListener(ShowAnimationListener())
            }

            /**
             * Each call replaces the animator's listener, so a hide started during a show fade
             * replaces the ShowAnimationListener for this view's animator.
             */
            override fun hide() {
                pauseOverlay.animate()
                    .alpha(0f)
                    .setDuration(300L)
                    .setListener(HideAnimationListener())
            }
        }
    }

    private fun createClickListener() = OnClickListener { view ->
        onActionClicked(this, view)
    }

    /**
     * Maps the clicked view's id to an action by comparing it with the ids of the three buttons.
     * Any other view throws, but this listener is set only on those buttons.
     */
    private fun onActionClicked(view: GamePauseView, target: View) {
        val action = when (target.id) {
            view.quitButton.id -> ExitAction.QUIT
            view.restartButton.id -> ExitAction.RESTART
            view.continueButton.id -> ExitAction.CONTINUE
            else -> throw IllegalStateException("Unknown action view...")
        }
        view.presenter.handleAction(action)
    }

    /**
     * attachOverlay runs before the buttons get their listener, so the presenter has its screen
     * before any click can reach it.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        presenter.attachOverlay(createScreen())
        quitButton.setOnClickListener(onActionClickListener)
        restartButton.setOnClickListener(onActionClickListener)
        continueButton.setOnClickListener(onActionClickListener)
    }

    /**
     * begin unregisters the presenter's state listener and drops the overlay before the view
     * leaves the window, so later state changes do not touch a detached view.
     */
    override fun onDetachedFromWindow() {
        presenter.begin()
        super.onDetachedFromWindow()
    }

    // No-op presenter used by the layout editor preview.
    internal class EmptyPresenter : FlowController {
        override fun handleAction(action: ExitAction) = Unit
        override fun attachOverlay(screen: Overlay) = Unit
        override fun begin() = Unit
    }

    private inner class ShowAnimationListener : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            pauseOverlay.visibility = View.VISIBLE
        }
    }

    private inner class HideAnimationListener : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            pauseOverlay.visibility = View.INVISIBLE
        }
    }

    /**
     * Posts through a Handler on the main Looper, so function runs on the main thread in a later
     * message, after the code that called post has returned.
     */
    private class MainThreadDispatcher(
        private val handler: Handler
    ) : GamePausePresenter.Dispatcher {
        override fun post(function: () -> Unit) {
            handler.post { invokeFunction(function) }
        }

        private fun invokeFunction(function: () -> Unit) {
            function()
        }
    }
}
