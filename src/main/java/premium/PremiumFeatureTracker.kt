/*
 * Counts how often features are used, keeping each count in memory and writing it through to the
 * store on every increment. Counts are loaded once at construction. Three counters (tap-tap, beat
 * wheel, BPM input) decide hasUsedPremiumFeature, and only their track methods notify Listener,
 * and only when that result flips. Premium status changes from UserManager are passed on to
 * PremiumListener, a separate list.
 */
package premium

class PremiumFeatureTracker(
    private val userManager: UserManager,
    private val premiumFeatureStorage: PremiumFeatureStore
) : PremiumFeatureManager {

    private val featureListeners: ArrayList<PremiumFeatureManager.PremiumListener> = ArrayList()
    private val listeners: MutableList<PremiumFeatureManager.Listener> = ArrayList()
    /**
     * Read once here. Later writes to the store made by something other than this tracker are not
     * seen.
     */
    private var tapTapActionCount: Int = premiumFeatureStorage.getTapTapActionCount()
    private var beatWheelTouchCount: Int = premiumFeatureStorage.getBeatWheelTouchCount()
    private var bpmInputValidatedCount: Int = premiumFeatureStorage.getBpmInputValidatedCount()
    private var chromaticNotesTunedCount: Int = premiumFeatureStorage.getChromaticNotesTunedCount()
    private var chordsPreviewCount: Int = premiumFeatureStorage.getChordsPreviewCount()
    private var chordsSelectedCount: Int = premiumFeatureStorage.getChordsSelectedCount()
    private var tuningSelectedCount: Int = premiumFeatureStorage.getTuningSelectedCount()

    private fun createUserListener(): UserManager.UserListener {
        return object : UserManager.UserListener {
            override fun onChanged() {
                for (featureListener in getFeatureListeners()) {
                    featureListener.onChanged()
                }
            }
        }
    }

    init {
        // Registered with an anonymous listener that this class never removes, so the tracker
        // stays referenced by the UserManager.
        userManager.addListener(createUserListener())
    }

    override fun hasUsedPremiumFeature(): Boolean {
        // Example: a free user with counts 0, 0 and 1 gets true. A premium user gets false
        // whatever the counts.
        return !userManager.isPremium && (tapTapActionCount >= 1 || beatWheelTouchCount >= 1 || bpmInputValidatedCount >= 1)
    }

    override fun trackChordsPreview() {
        // Adds exactly one, so 4 becomes 5 and then 5 is stored. At Int.MAX_VALUE the increment
        // wraps to Int.MIN_VALUE.
        chordsPreviewCount = ++chordsPreviewCount
        premiumFeatureStorage.setChordsPreviewCount(chordsPreviewCount)
    }

    override fun trackChordsSelected() {
        chordsSelectedCount = ++chordsSelectedCount
        premiumFeatureStorage.setChordsSelectedCount(chordsSelectedCount)
    }

    override fun trackChromaticNotesTuned() {
        chromaticNotesTunedCount = ++chromaticNotesTunedCount
        premiumFeatureStorage.setChromaticNotesTunedCount(chromaticNotesTunedCount)
    }

    override fun trackTuningSelected() {
        tuningSelectedCount = ++tuningSelectedCount
        premiumFeatureStorage.setTuningSelectedCount(tuningSelectedCount)
    }

    override fun trackBpmInputValidated() {
        // The result is captured before the increment to detect a flip. Example: a free user with
        // all three counts at 0 goes false to true on the first BPM input, so listeners fire once.
        // Later calls stay true and fire nothing.
        val old = hasUsedPremiumFeature()
        bpmInputValidatedCount = ++bpmInputValidatedCount
        premiumFeatureStorage.setBpmInputValidatedCount(bpmInputValidatedCount)
        if (old != hasUsedPremiumFeature()) {
            for (listener in listeners) listener.onChanged()
        }
    }

    override fun trackBeatWheelTouch() {
        // Same flip check as trackBpmInputValidated. A premium user always reads false, so no
        // notification happens.
        val old = hasUsedPremiumFeature()
        beatWheelTouchCount = ++beatWheelTouchCount
        premiumFeatureStorage.setBeatWheelTouchCount(beatWheelTouchCount)
        if (old != hasUsedPremiumFeature()) {
            for (listener in listeners) listener.onChanged()
        }
    }

    override fun trackTapTapAction() {
        val old = hasUsedPremiumFeature()
        tapTapActionCount = ++tapTapActionCount
        premiumFeatureStorage.setTapTapActionCount(tapTapActionCount)
        if (old != hasUsedPremiumFeature()) {
            for (listener in listeners) {
                listener.onChanged()
            }
        }
    }

    override fun canSelectChords(): Boolean {
        // With the cap at 0, a free user with any non-negative count gets true. A premium user
        // always gets false.
        return !userManager.isPremium && chordsSelectedCount >= FEATURE_1_CAPPED_IN
    }

    override fun canSelectTuning(): Boolean {
        return !userManager.isPremium && tuningSelectedCount >= FEATURE_1_CAPPED_IN
    }

    /**
     * The two addListener overloads feed different lists. PremiumListener hears premium status
     * changes, and Listener hears hasUsedPremiumFeature flips.
     */
    override fun addListener(premiumListener: PremiumFeatureManager.PremiumListener) {
        if (featureListeners.contains(premiumListener)) return
        featureListeners.add(premiumListener)
    }

    /**
     * Only the PremiumListener list has a removal method here.
     */
    override fun removeFeatureListener(premiumListener: PremiumFeatureManager.PremiumListener) {
        featureListeners.remove(premiumListener)
    }

    override fun addListener(listener: PremiumFeatureManager.Listener) {
        if (listeners.contains(listener)) return
        listeners.add(listener)
    }

    private fun getFeatureListeners(): ArrayList<PremiumFeatureManager.PremiumListener> {
        return featureListeners
    }

    companion object {
        private const val FEATURE_1_CAPPED_IN = 0
    }
}
