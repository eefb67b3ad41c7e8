/*
 * Declares seven read and write counter pairs, one for each tracked premium feature. The store has
 * no increment, so a caller raises a count by reading it and writing it back.
 */
package premium

/**
 * Persisted usage counters of the premium features.
 */
interface PremiumFeatureStore {
    fun getTapTapActionCount(): Int
    fun setTapTapActionCount(count: Int)
    fun getBeatWheelTouchCount(): Int
    fun setBeatWheelTouchCount(count: Int)
    fun getBpmInputValidatedCount(): Int
    fun setBpmInputValidatedCount(count: Int)
    fun getChromaticNotesTunedCount(): Int
    fun setChromaticNotesTunedCount(count: Int)
    fun getChordsPreviewCount(): Int
    fun setChordsPreviewCount(count: Int)
    fun getChordsSelectedCount(): Int
    fun setChordsSelectedCount(count: Int)
    fun getTuningSelectedCount(): Int
    fun setTuningSelectedCount(count: Int)
}
