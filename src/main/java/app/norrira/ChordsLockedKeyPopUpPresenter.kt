/*
 * Connects the locked-key popup view to its view manager. The popup is shown while rewardPopupData
 * holds a view model and hidden when it is null. Closing calls unlockRewardedChord, and openStore
 * records a store prompt in chords mode.
 */
package app.norrira

import android.app.Activity
import androidx.lifecycle.Observer
import app.analytics.AnalyticsTracker as StoreManager
import app.analytics.StoreMode

class ChordsLockedKeyPopUpPresenter(
    private val screen: ChordsLockedKeyPopUpView,
    private val chordsLockedKeyPopUpViewManager: ChordsLockedKeyPopUpViewManager,
    private val storeManager: StoreManager,
) : ChordsLockedKeyPopUpController {
    
    private val visibilityObserver = Observer<ChordsLockedKeyPopUpViewModel?> { state ->
        screen.setVisibility(state != null)
    }

    override fun onCloseClicked() {
        chordsLockedKeyPopUpViewManager.unlockRewardedChord()
    }

    override fun openStore(activity: Activity) {
        storeManager.trackStorePrompt(activity, StoreMode.CHORDS)
    }

    override fun onAttachedToWindow() {
        // observeForever ignores lifecycles, so onDetachedFromWindow must remove this same
        // observer instance.
        chordsLockedKeyPopUpViewManager.rewardPopupData.observeForever(visibilityObserver)
    }

    override fun onDetachedFromWindow() {
        chordsLockedKeyPopUpViewManager.rewardPopupData.removeObserver(visibilityObserver)
    }
}
