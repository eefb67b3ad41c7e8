/*
 * Connects a level list screen to the reward popup state: while attached, each popup change shows
 * or hides the screen's reward popup, and the close, buy and store actions go to the popup
 * manager, the analytics logger or the store tracker.
 */
package app.chords.popup

import analytics2.AnalyticsLogger
import analytics2.ChordFeatureKind
import analytics2.PurchaseSource
import android.app.Activity
import androidx.lifecycle.Observer
import app.analytics.AnalyticsTracker as StoreManager
import app.analytics.StoreMode

class LevelListPopUpPresenter(
    private val eventSender: AnalyticsLogger,
    private val aldaTraLevelListPopUpManager: AldaTraLevelListPopUpManager,
    private val storeManager: StoreManager
) {
    private var screen: LevelListScreen? = null
    /**
     * A non-null popup means visible; this uses screen!!, so attach must set the screen before the
     * observer is registered.
     */
    private val popupObserver = Observer<BrilaTraUnlockPopUp?> {
        screen!!.setRewardPopupVisible(it != null)
    }

    fun attach(screen: LevelListScreen) {
        this.screen = screen
        aldaTraLevelListPopUpManager.getPopupLiveData().observeForever(popupObserver)
    }

    /**
     * Only removes the observer; the screen reference is kept.
     */
    fun detach() {
        aldaTraLevelListPopUpManager.getPopupLiveData().removeObserver(popupObserver)
    }

    fun onCloseClicked() {
        eventSender.logChordFeatureAction(ChordFeatureKind.QUIZ, PurchaseSource.CLOSE_BUTTON)
        // Null hides the popup through the manager's LiveData, which calls back into
        // popupObserver.
        aldaTraLevelListPopUpManager.showPopup(null)
    }

    fun onBuyClicked() {
        aldaTraLevelListPopUpManager.claimReward()
    }

    fun openStore(activity: Activity) {
        storeManager.trackStorePrompt(activity, StoreMode.CHORDS_GAME_LEVEL)
    }
}
