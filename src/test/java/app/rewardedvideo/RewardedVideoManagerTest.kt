/*
 * Checks RewardedVideoManager's guards with fixed consent and user stubs whose listener methods do
 * nothing. While consent is at an initialization step, show() returns a ShowResult named after
 * that step and load() returns false. A premium user gets false from load() even once consent is
 * initialized.
 */
package app.rewardedvideo

import app.ads.ConsentManager2
import premium.UserManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

/** Rewarded unlocks before the ads SDK is ready, and for premium users. */
class RewardedVideoManagerTest {
    /**
     * Reports one fixed status and never notifies, so the manager sees a single consent state for
     * the whole test.
     */
    private class Consent(val current: ConsentManager2.ConsentStatus) : ConsentManager2 {
        override fun getStatus() = current
        override fun addListener(consentChanged: ConsentManager2.ConsentListener) {}
        override fun initialize() {}
        override fun removeListener(consentChanged: ConsentManager2.ConsentListener) {}
    }

    private class User(override val isPremium: Boolean) : UserManager {
        override fun addListener(userListener: UserManager.UserListener) {}
        override fun removeListener(userListener: UserManager.UserListener) {}
    }

    @Test
    fun showBeforeTheSdkIsReadyReportsTheStepItIsAt() {
        val manager = RewardedVideoManager(Consent(ConsentManager2.ConsentStatus.INITIALIZING_GDPR_WAITING_APP_TO_CHECK_2), User(false))
        // The expected failure carries the same step name as the consent status it was built with.
        assertEquals(AdsRewardManager.ShowResult.FAILED_ADS_KIT_STEP_INITIALIZING_GDPR_WAITING_APP_TO_CHECK_2, manager.show("chord"))
        assertFalse(manager.load())
    }

    @Test
    fun premiumUsersLoadNothing() {
        assertFalse(RewardedVideoManager(Consent(ConsentManager2.ConsentStatus.INITIALIZED_5), User(true)).load())
    }
}
