/*
 * Presents the chord game activity by linking the screen, ads, level progression and game
 * lifecycle. showSharePrompt sets up the ad controller, registers two listeners and refreshes ads,
 * and it can also start a level. finishGameActivity undoes that registration, so the two calls
 * must come in pairs for each activity. After that, back presses and pauses are routed by the
 * lifecycle state. lifecycleListener turns lifecycle actions into progression resets.
 * progressionListener lets ProgressionManager read and write the pager index and push chord lists
 * to the screen.
 */
package com.ralvalor.android.apps.guitar_tuner.game_chords.internal.game_chords_activity

import android.app.Activity
import app.ads.control.Availability
import app.ads.control.Initializable
import app.ads.control.InterstitialController
import app.ads.control.SessionRunner
import app.ads.control.ViewLifecycle
import app.lanroria.ProgressionManager
import app.page.PageTracker
import app.progress.ProgressControl

internal class LanroRiaPresenter(
    private val screen: LanroRiaScreen,
    private val adsDelegate: InterstitialController,
    private val adsInitialisationDelegate: Initializable,
    private val eventDelegate: ViewLifecycle,
    private val lanroRiaActivityManager: SessionRunner,
    private val gameLifecycleManager: ProgressControl,
    private val pageTypeListener: PageTracker,
    private val progressionManager: ProgressionManager,
    private val isFirstLaunch: Boolean,
    private val userDelegate: Availability,
) : LanroRiaActivityDelegate {

    /**
     * Only two actions do anything: RESTARTING restarts the level and QUITTING resets and stops
     * the session. Every other action is ignored.
     */
    private val lifecycleListener = object : ProgressControl.ProgressListener {
        override fun onActionChanged(
            action: ProgressControl.ProgressAction,
        ) = when (action) {
            ProgressControl.ProgressAction.IDLE -> Unit
            ProgressControl.ProgressAction.RESTARTING -> progressionManager.restartLevel()
            ProgressControl.ProgressAction.STARTING -> Unit
            ProgressControl.ProgressAction.PAUSING -> Unit
            ProgressControl.ProgressAction.RESUMING -> Unit
            ProgressControl.ProgressAction.ENDING -> Unit
            ProgressControl.ProgressAction.QUITTING -> resetAndStop()
        }
    }
    /**
     * Acts as a thin bridge: ProgressionManager works on the screen's pager only through this
     * object, and each property reads or writes the screen directly.
     */
    private val progressionListener = object : ProgressionManager.ViewPagerAction {
        override var currentIndex: Int
            get() = screen.currentIndex
            set(progress) {
                screen.currentIndex = progress
            }

        override fun updateModels(
            models: List<LanroRiaAdapter.ChordItem>,
            isDefault: Boolean,
        ) = screen.setChordList(models, isDefault)

        // Clearing means an empty chord list with isDefault set to false.
        override fun reset() = screen.setChordList(emptyList<LanroRiaAdapter.ChordItem>(), false)

        override val currentItem: LanroRiaAdapter.ChordItem get() = screen.currentItem

        override val count: Int get() = screen.itemCount
    }

    override fun setEndViewCallback(page: LanroRiaAdapter.ChordItem) {
        pageTypeListener.setCurrentPage(page)
    }

    /**
     * The activity is handed to the ad controller before the interstitial loads. Both listeners
     * are registered before the level starts, so anything raised after the start can reach them.
     */
    override fun showSharePrompt(
        activity: Activity,
        lanroRiaLevelId: String,
        startNewLevel: Boolean
    ) {
        adsDelegate.onActivityCreated(activity)
        adsDelegate.loadInterstitial()
        gameLifecycleManager.addListener(lifecycleListener)
        progressionManager.setViewPagerAction(progressionListener)
        refreshAds()
        // When startNewLevel is false, listeners and ads are still set up, but no level is
        // started.
        if (startNewLevel) {
            progressionManager.start(lanroRiaLevelId, progressionListener)
            gameLifecycleManager.start()
        }
    }

    /**
     * Reverses the registrations made in showSharePrompt. The pager action is cleared so
     * ProgressionManager keeps no reference to this screen's listener.
     */
    override fun finishGameActivity(activity: Activity) {
        adsDelegate.onActivityDestroyed(activity)
        gameLifecycleManager.removeListener(lifecycleListener)
        progressionManager.setViewPagerAction(null)
    }

    /**
     * Returns true only while the session runner reports that it is not started. The fromUser flag
     * does not affect the result.
     */
    override fun handleBackPress(fromUser: Boolean): Boolean {
        return !lanroRiaActivityManager.isStarted()
    }

    /**
     * Progression is reset first, and then the session runner is stopped.
     */
    private fun resetAndStop() {
        progressionManager.reset()
        lanroRiaActivityManager.stop()
    }

    // Ads presentation
    private val isNotFirstLaunch get() = !isFirstLaunch

    /**
     * A banner is allowed only on the first launch, after ads are initialised, and while
     * userDelegate reports not available. For example, a first launch with ads initialised and
     * isAvailable false returns true.
     */
    private fun canShowBanner(): Boolean {
        if (isNotFirstLaunch) return false
        if (!adsInitialisationDelegate.isInitialized()) return false
        if (userDelegate.isAvailable()) return false
        return true
    }

    private fun refreshAds() {
        updateBanner()
        showInterstitial()
    }

    /**
     * On any launch after the first, this removes the banner. On the first launch it does nothing.
     */
    private fun showInterstitial() {
        if (isNotFirstLaunch) {
            screen.destroyBanner()
        }
    }

    /**
     * The "banner" placement is set only when a banner is allowed.
     */
    private fun updateBanner() {
        val canShowBanner = canShowBanner()
        if (canShowBanner) {
            screen.setBannerPlacement("banner")
        }
        // The banner's visibility follows the same check, so it is set whether or not a placement is.
        screen.setBannerVisible(canShowBanner)
    }

    /**
     * In LIVE state, the current level is passed to eventDelegate before the game pauses. ENDED
     * resets and stops the session. IDLE, PAUSED and QUIT do nothing.
     */
    override fun onBackPressed() = when (gameLifecycleManager.getState()) {
        ProgressControl.ProgressState.IDLE -> Unit
        ProgressControl.ProgressState.LIVE -> {
            val currentLevel = progressionManager.getCurrentLevel()
            eventDelegate.refresh(currentLevel)
            gameLifecycleManager.pause()
        }
        ProgressControl.ProgressState.PAUSED -> Unit
        ProgressControl.ProgressState.ENDED -> resetAndStop()
        ProgressControl.ProgressState.QUIT -> Unit
    }

    /**
     * Matches the LIVE branch of onBackPressed. Any other state leaves the game untouched.
     */
    override fun onPause() {
        if (gameLifecycleManager.getState() == ProgressControl.ProgressState.LIVE) {
            val currentLevel = progressionManager.getCurrentLevel()
            eventDelegate.refresh(currentLevel)
            gameLifecycleManager.pause()
        }
    }
}
