package premium

/**
 * Counts the uses of premium features and tells whether a non-premium user has used one.
 */
interface PremiumFeatureManager {
    fun hasUsedPremiumFeature(): Boolean

    fun trackChordsPreview()
    fun trackChordsSelected()
    fun trackChromaticNotesTuned()
    fun trackTuningSelected()
    fun trackBpmInputValidated()
    fun trackBeatWheelTouch()
    fun trackTapTapAction()

    fun canSelectChords(): Boolean
    fun canSelectTuning(): Boolean

    fun addListener(premiumListener: PremiumListener)
    fun removeFeatureListener(premiumListener: PremiumListener)
    fun addListener(listener: Listener)

    /** Told when the user's premium status changes. */
    interface PremiumListener {
        fun onChanged()
    }

    /** Told when [hasUsedPremiumFeature] changes. */
    interface Listener {
        fun onChanged()
    }
}
