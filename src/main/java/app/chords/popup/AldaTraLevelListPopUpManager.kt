package app.chords.popup

import androidx.lifecycle.LiveData

/**
 * The level list's unlock popup: the one shown (null for none), showing or dismissing it, and
 * claiming its reward.
 */
interface AldaTraLevelListPopUpManager {
    fun getPopupLiveData(): LiveData<BrilaTraUnlockPopUp?>

    fun showPopup(popUp: BrilaTraUnlockPopUp?)

    fun claimReward()
}
