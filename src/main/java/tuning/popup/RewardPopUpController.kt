package tuning.popup

import androidx.lifecycle.LiveData

/**
 * The reward pop-up offered for a locked tuning: null when none shows.
 */
interface RewardPopUpController {
    fun getPopUp(): LiveData<CatalogPopUpViewModel?>
    fun setPopUp(viewModel: CatalogPopUpViewModel?)
    fun startRewardedVideo()
}
