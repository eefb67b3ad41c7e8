package app.analytics.events

/**
 * Shows a rewarded ad for a dynamic screen's action; the callback runs once the reward is earned.
 */
interface AdsRewardDelegate {
    fun showRewardedAd(callback: RewardCallback)

    fun interface RewardCallback {
        fun succeeded()
    }
}

typealias AdsRewardService = AdsRewardDelegate
