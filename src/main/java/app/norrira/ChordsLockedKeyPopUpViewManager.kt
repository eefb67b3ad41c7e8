package app.norrira

import androidx.lifecycle.LiveData

/**
 * The pending reward popup for a locked chord key: null when none shows.
 */
interface ChordsLockedKeyPopUpViewManager {
    val rewardPopupData: LiveData<ChordsLockedKeyPopUpViewModel?>

    fun setRewardPopup(viewModel: ChordsLockedKeyPopUpViewModel?)

    fun unlockRewardedChord()
}
