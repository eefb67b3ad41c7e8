/*
 * Drives the pause overlay from the progress state: a state listener shows the overlay when the
 * state is PAUSED and hides it otherwise. Exit actions become a resume, or an interstitial ad
 * followed by quit or restart. attachOverlay must run before the listener can fire, and begin
 * undoes it. The listener sets wasPaused and handleAction clears it, so one action is let through
 * per pause.
 */
package com.ralvalor.android.apps.guitar_tuner.game_chords.internal.game_pause_view

import app.ads.control.InterstitialController
import app.ads.control.ViewLifecycle
import flow.ExitAction
import flow.FlowController
import flow.Overlay
import app.lanroria.ProgressionManager
import app.progress.ProgressControl

internal class GamePausePresenter(
    private val adsDelegate: InterstitialController,
    private val gameLifecycleManager: ProgressControl,
    private val progressionManager: ProgressionManager,
    private val eventDelegate: ViewLifecycle,
    private val addOn: Dispatcher
) : FlowController {

    private val listener by lazy { createListener() }
    private var screen: Overlay? = null
    /**
     * True once the overlay has been shown for a pause and no action has been handled since.
     * handleAction ignores actions while it is false.
     */
    private var wasPaused = false

    private fun createListener() = object : ProgressControl.ProgressListener {
        override fun onStateChanged() = updateScreenVisibility()
    }

    /**
     * Dereferences screen with !!, so it relies on being called only between attachOverlay and
     * begin, which is while the listener is registered.
     */
    private fun updateScreenVisibility() {
        when (gameLifecycleManager.getState()) {
            ProgressControl.ProgressState.PAUSED -> {
                wasPaused = true
                screen!!.show()
            }
            else -> screen!!.hide()
        }
    }

    /**
     * The callback is registered before the ad is requested, so function runs only when the
     * controller reports completion.
     */
    private fun showInterstitialThen(function: () -> Unit) {
        val completionCallback = InterstitialCallback(function)
        adsDelegate.addCompletionListener(completionCallback)
        adsDelegate.showInterstitial()
    }

    private inner class InterstitialCallback(
        private val function: () -> Unit
    ) : InterstitialController.CompletionCallback {

        override fun onCompleted() {
            function()
            // Removal is posted through the dispatcher, so the listener set is not changed
            // during this onCompleted call.
            addOn.post { scheduleAdCallback(this) }
        }

        private fun scheduleAdCallback(callback: InterstitialController.CompletionCallback) {
            adsDelegate.removeCompletionListener(callback)
        }
    }

    /**
     * Example: a pause shows the overlay. A QUIT click then clears wasPaused and starts the ad,
     * and a second click before the state changes again is ignored.
     */
    override fun handleAction(action: ExitAction) {
        when {
            wasPaused -> {
                wasPaused = false
                when (action) {
                    ExitAction.QUIT -> showInterstitialThen { onQuitConfirmed() }
                    ExitAction.RESTART -> showInterstitialThen { onRestartConfirmed() }
                    ExitAction.CONTINUE -> gameLifecycleManager.resume()
                }
            }
        }
    }

    private fun onQuitConfirmed() {
        val level = progressionManager.getCurrentLevel()
        eventDelegate.dispose(level)
        gameLifecycleManager.quit()
    }

    private fun onRestartConfirmed() {
        val level = progressionManager.getCurrentLevel()
        eventDelegate.reset(level)
        gameLifecycleManager.restart()
    }

    override fun attachOverlay(screen: Overlay) {
        this.screen = screen
        gameLifecycleManager.addListener(listener)
        updateScreenVisibility()
    }

    override fun begin() {
        gameLifecycleManager.removeListener(listener)
        screen = null
    }

    interface Dispatcher {
        fun post(function: () -> Unit)
    }
}
