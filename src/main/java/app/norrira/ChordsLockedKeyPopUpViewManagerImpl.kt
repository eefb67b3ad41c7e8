/*
 * Holds the popup state for a locked chord key and ties it to a rewarded ad. Setting a view model
 * loads an ad, and unlockRewardedChord shows it with the view model as user data. A reward unlocks
 * that chord key, selects it in the chord source, logs the event and clears the popup. A premium
 * change that ends the chord cap also clears the popup. Both listeners are registered in init.
 */
package app.norrira

import analytics2.AnalyticsLogger
import analytics2.ChordFeatureKind
import analytics2.PurchaseSource
import androidx.lifecycle.MutableLiveData
import app.chord.ChordSource
import app.reward.chords.RewardUnlockChordsStoreContract
import app.rewardedvideo.AdsRewardManager
import premium.PremiumFeatureManager

class ChordsLockedKeyPopUpViewManagerImpl(
    private val adsRewardManager: AdsRewardManager,
    private val appEventSender: AnalyticsLogger,
    private val premiumFeatureManager: PremiumFeatureManager,
    private val rewardUnlockChordKeyManager: RewardUnlockChordsStoreContract,
    private val guitarChordsCatalogSelectedManager: ChordSource,
) : ChordsLockedKeyPopUpViewManager {

    override val rewardPopupData = MutableLiveData<ChordsLockedKeyPopUpViewModel?>(null)

    init {
        adsRewardManager.addListener(createAdsRewardListener())
        premiumFeatureManager.addListener(createPremiumListener())
    }

    override fun setRewardPopup(viewModel: ChordsLockedKeyPopUpViewModel?) {
        // A non-null popup is accepted only while the chord selection is capped (canSelectChords). Clearing is always allowed.
        if (viewModel != null && !premiumFeatureManager.canSelectChords()) {
            throw IllegalStateException("Try to display reward popup with chord selection unlocked")
        }

        // Equal view models, by data class equality, neither re-emit nor reload the ad, and
        // clearing never loads one.
        if (rewardPopupData.value != viewModel) {
            rewardPopupData.value = viewModel
            if (viewModel != null) {
                adsRewardManager.load()
            }
        }
    }

    override fun unlockRewardedChord() {
        val viewModel = rewardPopupData.value
        // With no popup shown, the call does nothing.
        if (viewModel != null) {
            adsRewardManager.show(viewModel)
        }
    }

    private fun createAdsRewardListener() = object : AdsRewardManager.AdsRewardListener {
        override fun onRewarded(userData: Any?) {
            // The user data is the view model passed to show; any other type is ignored.
            if (userData is ChordsLockedKeyPopUpViewModel) {
                rewardUnlockChordKeyManager.unlockChord(userData.chordKey.key)
                guitarChordsCatalogSelectedManager.chordKey = userData.chordKey
                guitarChordsCatalogSelectedManager.chord = userData.chord
                appEventSender.logChordFeatureAction(
                    ChordFeatureKind.CHORD,
                    PurchaseSource.RV_AD_COMPLETION
                )
                // Clearing the value hides the popup through the presenter's observer.
                setRewardPopup(null)
            }
        }

        // A failed reward leaves the popup and its view model unchanged.
        override fun onRewardFailed(userData: Any?) = Unit
    }

    private fun createPremiumListener() = object : PremiumFeatureManager.PremiumListener {
        override fun onChanged() {
            // When the cap ends (canSelectChords becomes false), the purchase is logged and any popup is closed.
            if (!premiumFeatureManager.canSelectChords()) {
                appEventSender.logChordFeatureAction(
                    ChordFeatureKind.CHORD,
                    PurchaseSource.PURCHASE_COMPLETION
                )
                setRewardPopup(null)
            }
        }
    }
}
