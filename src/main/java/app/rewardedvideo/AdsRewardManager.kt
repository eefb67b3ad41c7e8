package app.rewardedvideo

/** Rewarded videos that unlock content ("store_unlock_app"); the payload comes back with the reward. */
interface AdsRewardManager {
    fun initialize()

    /** Starts loading; false when nothing was started. */
    fun load(): Boolean

    fun show(payload: Any): ShowResult

    fun addListener(listener: AdsRewardListener)

    interface AdsRewardListener {
        fun onRewardFailed(payload: Any?)

        fun onRewarded(payload: Any?)
    }

    enum class ShowResult {
        FAILED_ADS_KIT_STEP_IDLE_0,
        FAILED_ADS_KIT_STEP_INITIALIZING_GDPR_1,
        FAILED_ADS_KIT_STEP_INITIALIZING_GDPR_WAITING_APP_TO_CHECK_2,
        FAILED_ADS_KIT_STEP_INITIALIZING_GDPR_DISPLAYING_3,
        FAILED_ADS_KIT_STEP_INITIALIZING_MEDIATION_4,
        TRY_TO_SHOW_REWARDED_FORWARDED_TO_ADS_KIT
    }
}
