/*
 * Holds the reward pop-up state as nullable LiveData and implements RewardPopUpController for the
 * presenter. Setting a new non-null model through setPopUp loads an ad, and startRewardedVideo
 * shows the ad with the current model. When onRewarded receives a model, its tuning is unlocked
 * for its instrument and selected, the completion is logged, and the pop-up is cleared. A premium
 * change after which canSelectTuning is false also clears it. Both listeners are registered at
 * construction.
 */
package tuning.popup

import analytics2.AnalyticsLogger
import analytics2.ChordFeatureKind
import analytics2.PurchaseSource
import analytics2.TuningFeatureKind
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.rewardedvideo.AdsRewardManager
import app.tuner.session.SelectCurrentInstrumentManager
import premium.PremiumFeatureManager
import tuning.RewardUnlockedTuningManager

class RewardPopUpViewModel(
    private val adsRewardManager: AdsRewardManager,
    private val appEventSender: AnalyticsLogger,
    private val premiumFeatureManager: PremiumFeatureManager,
    private val rewardUnlockedTuningManager: RewardUnlockedTuningManager,
    private val selectCurrentInstrumentManager: SelectCurrentInstrumentManager
) : RewardPopUpController {

    /**
     * Starts null, meaning no pop-up; the presenter shows its screen only for non-null values.
     */
    private val popUpLiveData: MutableLiveData<CatalogPopUpViewModel?> = MutableLiveData(null)

    private val adsRewardListener: AdsRewardManager.AdsRewardListener =
        object : AdsRewardManager.AdsRewardListener {
            override fun onRewardFailed(data: Any?) {
                // DO NOTHING
            }

            override fun onRewarded(data: Any?) {
                // Payloads of any other type are ignored.
                if (data is CatalogPopUpViewModel) {
                    rewardUnlockedTuningManager.unlock(data.instrument, data.tuning.id)
                    selectCurrentInstrumentManager.selectTuning(data.tuning)

                    appEventSender.logChordFeatureAction(
                        ChordFeatureKind.TUNING_PRESET,
                        PurchaseSource.RV_AD_COMPLETION
                    )
                    popUpLiveData.value = null
                }
            }
        }

    private val premiumFeautureListener: PremiumFeatureManager.PremiumListener =
        object : PremiumFeatureManager.PremiumListener {
            override fun onChanged() {
                if (!premiumFeatureManager.canSelectTuning()) {
                    // Automatically close reward pop up when this feature is unlocked
                    popUpLiveData.value = null
                    appEventSender.logChordFeatureAction(
                        ChordFeatureKind.TUNING_PRESET,
                        PurchaseSource.PURCHASE_COMPLETION
                    )
                }
            }
        }

    init {
        adsRewardManager.addListener(adsRewardListener)
        premiumFeatureManager.addListener(premiumFeautureListener)
    }

    override fun getPopUp(): LiveData<CatalogPopUpViewModel?> {
        return popUpLiveData
    }

    override fun setPopUp(viewModel: CatalogPopUpViewModel?) {
        // check throws IllegalStateException for a non-null model while canSelectTuning() is
        // false; null is always accepted.
        check(viewModel == null || premiumFeatureManager.canSelectTuning()) {
            "Try to display reward popup with tuning selection feature unlocked"
        }

        // Equal models, by data-class equality, change nothing. For example, setting null while
        // the value is already null neither logs nor updates, so closing a hidden pop-up only logs
        // the presenter's close action.
        if (viewModel != popUpLiveData.value) {
            appEventSender.logTuningFeature(TuningFeatureKind.TUNING_PRESET)
            popUpLiveData.value = viewModel
            if (viewModel != null) {
                adsRewardManager.load()
            }
        }
    }

    override fun startRewardedVideo() {
        // Does nothing when no pop-up is set; otherwise the current model is passed to show.
        popUpLiveData.value?.also {
            adsRewardManager.show(it)
        }
    }
}
