/*
 * Holds the current level-unlock popup in LiveData and ties it to rewarded ads and premium status.
 * showPopup sets the value and loads an ad, and claimReward shows the ad with the popup as its
 * payload. When the ad rewards, the listener unlocks that popup's level, logs analytics, starts
 * the level and clears the popup. Becoming premium also clears the popup.
 */
package app.chords.popup

import analytics2.AnalyticsLogger
import analytics2.ChordFeatureKind
import analytics2.PurchaseSource
import analytics2.TuningFeatureKind
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.ads.control.SessionRunner
import app.chords.games.AldaTraManager
import app.chords.reward.RewardUnlockedAldaTraLevelManager
import app.rewardedvideo.AdsRewardManager
import premium.UserManager

class RewardPopupManager(
    private val adsRewardManager: AdsRewardManager,
    private val eventSender: AnalyticsLogger,
    private val lanroRiaActivityManager: SessionRunner,
    private val aldaTraManager: AldaTraManager,
    private val rewardUnlockedAldaTraLevelManager: RewardUnlockedAldaTraLevelManager,
    private val userManager: UserManager
) : AldaTraLevelListPopUpManager {
    private val popup: MutableLiveData<BrilaTraUnlockPopUp?> = MutableLiveData(null)

    /**
     * Both listeners are added once, when the manager is built.
     */
    init {
        adsRewardManager.addListener(createRewardAdListener())
        userManager.addListener(createPurchaseListener())
    }

    private fun createRewardAdListener() = object : AdsRewardManager.AdsRewardListener {
        override fun onRewardFailed(value: Any?) {
        }

        override fun onRewarded(value: Any?) {
            // Only popup payloads are acted on; any other reward value is ignored.
            if (value is BrilaTraUnlockPopUp) {
                rewardUnlockedAldaTraLevelManager.unlockLevel(value.level.id)
                eventSender.logChordFeatureAction(ChordFeatureKind.QUIZ, PurchaseSource.RV_AD_COMPLETION)
                // Fetches the levels of the popup level's group, and the runner later starts the
                // level at its index within them.
                val session = aldaTraManager.getLevels(value.level.groupId)
                eventSender.logSessionStart(value.level)
                eventSender.logSessionRestart(value.level, AnalyticsLogger.SessionRestartKind.FRESH_START)
                lanroRiaActivityManager.startLevel(value.level.index, session)
                popup.value = null
            }
        }
    }

    private fun createPurchaseListener() = object : UserManager.UserListener {
        override fun onChanged() {
            if (userManager.isPremium) {
                eventSender.logChordFeatureAction(ChordFeatureKind.QUIZ, PurchaseSource.PURCHASE_COMPLETION)
                showPopup(null)
            }
        }
    }

    override fun getPopupLiveData(): LiveData<BrilaTraUnlockPopUp?> {
        return popup
    }

    override fun showPopup(popUp: BrilaTraUnlockPopUp?) {
        if (popUp != null) {
            // Showing a popup to a premium user throws; passing null is always allowed.
            if (userManager.isPremium) {
                throw IllegalStateException("Try to display reward popup with full version unlocked")
            }
        }
        // Equal values are skipped, so repeated calls neither log again nor reload the ad; logging
        // happens on both show and hide.
        if (popUp != popup.value) {
            popup.value = popUp
            eventSender.logTuningFeature(TuningFeatureKind.QUIZ)
            if (popUp != null) {
                adsRewardManager.load()
            }
        }
    }

    override fun claimReward() {
        // Does nothing when no popup is shown.
        popup.value?.let {
            adsRewardManager.show(it)
        }
    }
}
