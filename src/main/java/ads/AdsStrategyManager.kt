package ads

/** Whether an ad of a kind may be shown now (premium users, session count and gap). */
interface AdsStrategyManager {
    fun isAdAvailable(type: AdsType): Boolean

    enum class AdsType {
        INTERSTITIAL,
        REWARD
    }
}
