/*
 * Drives a CatalogPopUpScreen from the reward pop-up controller. show stores the screen and
 * observes the pop-up LiveData forever, making the screen visible whenever a model is present.
 * Because observeForever ignores lifecycles, stopObserving must be called to detach. close clears
 * the pop-up and logs the close, confirm starts the rewarded video, and openStore prompts the
 * store in tuning mode.
 */
package tuning.popup

import analytics2.AnalyticsLogger
import analytics2.ChordFeatureKind
import analytics2.PurchaseSource
import android.app.Activity
import androidx.lifecycle.Observer
import app.analytics.AnalyticsTracker as StoreManager
import app.analytics.StoreMode

class CatalogPopUpPresenter(
    private val appEventSender: AnalyticsLogger,
    private val catalogPopUpManager: RewardPopUpController,
    private val storeManager: StoreManager
) {
    private val observer = object : Observer<CatalogPopUpViewModel?> {
        override fun onChanged(value: CatalogPopUpViewModel?) {
            // The assertion relies on show having set screen before it starts observing.
            screen!!.setVisible(value != null)
        }
    }

    private var screen: CatalogPopUpScreen? = null

    fun show(screen: CatalogPopUpScreen) {
        this.screen = screen

        val catalogPopUpLiveData = catalogPopUpManager.getPopUp()
        catalogPopUpLiveData.observeForever(observer)
    }

    fun stopObserving() {
        catalogPopUpManager.getPopUp().removeObserver(observer)
    }

    fun close() {
        catalogPopUpManager.setPopUp(null)
        appEventSender.logChordFeatureAction(ChordFeatureKind.TUNING_PRESET, PurchaseSource.CLOSE_BUTTON)
    }

    fun confirm() {
        catalogPopUpManager.startRewardedVideo()
    }

    fun openStore(activity: Activity) {
        storeManager.trackStorePrompt(activity, StoreMode.TUNING_MODE)
    }
}
