/*
 * Builds an AdAvailabilityChecker from fakes that fix the session start, the current time and the
 * premium flag, then asks whether interstitial and reward ads may be shown.
 */
package ads

import premium.UserManager
import session.tracking.CurrentSessionManager
import session.tracking.SessionManager
import time.TimeManager
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** When an interstitial may be shown: more than 30 s into the session, never for premium users. */
class AdAvailabilityCheckerTest {
    /**
     * Listener registration does nothing; only isPremium is read.
     */
    private class User(override val isPremium: Boolean) : UserManager {
        override fun addListener(userListener: UserManager.UserListener) {}
        override fun removeListener(userListener: UserManager.UserListener) {}
    }

    private fun checker(startedAt: Long, now: Long, premium: Boolean = false) = AdAvailabilityChecker(
        object : CurrentSessionManager {
            override fun recordResumeTime() {}
            override fun getSessionStartTime() = startedAt
            override fun initialize() {}
        },
        object : SessionManager {
            override fun getSessionIndex() = 1
            override fun initialize() {}
        },
        TimeManager { now },
        User(premium)
    )

    @Test
    fun interstitialOnlyAfterThirtySecondsAndNeverForPremium() {
        // 40 000 - 10 000 = 30 000 ms elapsed is not enough and 30 001 ms is, so the bound is
        // strictly greater; a reward ad is allowed even with 0 ms elapsed.
        assertFalse(checker(10_000, 40_000).isAdAvailable(AdsStrategyManager.AdsType.INTERSTITIAL))
        assertTrue(checker(10_000, 40_001).isAdAvailable(AdsStrategyManager.AdsType.INTERSTITIAL))
        assertTrue(checker(10_000, 10_000).isAdAvailable(AdsStrategyManager.AdsType.REWARD))
        assertFalse(checker(10_000, 90_000, premium = true).isAdAvailable(AdsStrategyManager.AdsType.INTERSTITIAL))
    }
}
