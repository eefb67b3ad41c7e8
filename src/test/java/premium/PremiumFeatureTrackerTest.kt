/*
 * Exercises PremiumFeatureTracker over a hand-written UserManager and a real
 * PremiumFeatureStorage. The local User class keeps its listeners; on change it updates isPremium
 * before calling each listener. The tests expect premium-feature use to count only for free users.
 * They also expect that use to be stored so a new tracker reads it back, and to be announced to a
 * Listener once. Finally, a change of the user's premium status is expected to reach a
 * PremiumListener.
 */
package premium

import android.content.Context
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PremiumFeatureTrackerTest {

    private class User(override var isPremium: Boolean) : UserManager {
        val listeners = ArrayList<UserManager.UserListener>()
        override fun addListener(userListener: UserManager.UserListener) { listeners.add(userListener) }
        override fun removeListener(userListener: UserManager.UserListener) { listeners.remove(userListener) }
        /**
         * Iterating a copy lets a listener add or remove listeners while being notified without a
         * ConcurrentModificationException.
         */
        fun change(premium: Boolean) { isPremium = premium; listeners.toList().forEach { it.onChanged() } }
    }

    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun firstPremiumFeatureUseOfAFreeUserIsStoredAndToldOnce() {
        val tracker = PremiumFeatureTracker(User(false), PremiumFeatureStorage(context))
        var changes = 0
        tracker.addListener(object : PremiumFeatureManager.Listener {
            override fun onChanged() { changes++ }
        })
        assertFalse(tracker.hasUsedPremiumFeature())

        tracker.trackTapTapAction()
        // A second tracked feature after the first use is expected not to fire another change,
        // hence the count of 1 below.
        tracker.trackBeatWheelTouch()

        assertTrue(tracker.hasUsedPremiumFeature())
        assertEquals(1, changes)
        // A new tracker reads the stored counters back.
        assertTrue(PremiumFeatureTracker(User(false), PremiumFeatureStorage(context)).hasUsedPremiumFeature())
        // One beat-wheel touch is expected to leave the stored counter at 1.
        assertEquals(1, PremiumFeatureStorage(context).getBeatWheelTouchCount())
    }

    @Test
    fun premiumUserNeverCountsAsHavingUsedAPremiumFeatureAndChangesReachPremiumListeners() {
        val user = User(true)
        val tracker = PremiumFeatureTracker(user, PremiumFeatureStorage(context))
        var told = 0
        tracker.addListener(object : PremiumFeatureManager.PremiumListener {
            override fun onChanged() { told++ }
        })
        tracker.trackBpmInputValidated()
        assertFalse(tracker.hasUsedPremiumFeature())
        assertFalse(tracker.canSelectChords())

        // The assertions below expect the status change to reach the PremiumListener once. They
        // also expect the validation tracked while premium to count as use once the user is free.
        user.change(false)

        assertEquals(1, told)
        assertTrue(tracker.hasUsedPremiumFeature())
    }
}
