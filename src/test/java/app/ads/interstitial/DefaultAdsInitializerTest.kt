/*
 * Checks how DefaultAdsInitializer ties consent status, premium state and an attached presenter
 * controller together. The initializer reacts to consent changes, and only once the status reaches
 * INITIALIZED_5 does it call reset on the controller, once. A later notice with the same status
 * adds nothing. Completion events from the controller are relayed to the callback given to
 * setCallback, and detach takes the initializer's listener off the controller. A premium user gets
 * neither a reset nor a connection, even with consent already initialized.
 */
package app.ads.interstitial

import app.ads.ConsentManager2
import premium.UserManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The interstitial preload coordinator: it waits for the ads SDK, skips premium users, relays completions. */
class DefaultAdsInitializerTest {
    /**
     * Consent keeps every registered listener so the test can fire onConsentChanged itself, and
     * its status is mutable so it can move from initializing to initialized between calls.
     */
    private class Consent(var current: ConsentManager2.ConsentStatus) : ConsentManager2 {
        val listeners = mutableListOf<ConsentManager2.ConsentListener>()
        override fun getStatus() = current
        override fun addListener(consentChanged: ConsentManager2.ConsentListener) { listeners.add(consentChanged) }
        override fun initialize() {}
        override fun removeListener(consentChanged: ConsentManager2.ConsentListener) { listeners.remove(consentChanged) }
    }

    private class User(override val isPremium: Boolean) : UserManager {
        override fun addListener(userListener: UserManager.UserListener) {}
        override fun removeListener(userListener: UserManager.UserListener) {}
    }

    /**
     * Delegate reports the readiness it was built with and counts reset calls; the tests read each
     * reset as one preload request.
     */
    private class Delegate(val ready: Boolean) : PresenterView.PresenterController {
        var resets = 0
        val listeners = mutableListOf<PresenterView.PresenterController.ControllerListener>()
        override fun addListener(observer: PresenterView.PresenterController.ControllerListener) { listeners.add(observer) }
        override fun isReady() = ready
        override fun reset() { resets++ }
        override fun removeListener(observer: PresenterView.PresenterController.ControllerListener) { listeners.remove(observer) }
    }

    @Test
    fun preloadsOnceTheSdkIsInitializedAndRelaysCompletions() {
        val consent = Consent(ConsentManager2.ConsentStatus.INITIALIZING_MEDIATION_4)
        val initializer = DefaultAdsInitializer(consent, User(false))
        val delegate = Delegate(ready = true)
        var completions = 0
        initializer.attach(delegate)
        initializer.setCallback(object : PresenterView.PresenterCallback { override fun onComplete() { completions++ } })

        initializer.initialize()
        assertEquals(0, delegate.resets)
        consent.current = ConsentManager2.ConsentStatus.INITIALIZED_5
        // Iterating over a copy lets a listener remove itself during the callback without breaking
        // the loop.
        consent.listeners.toList().forEach { it.onConsentChanged() }
        assertEquals(1, delegate.resets)
        // A second notice with the status unchanged must not preload again, so resets stays at 1.
        consent.listeners.toList().forEach { it.onConsentChanged() }
        assertEquals(1, delegate.resets)
        assertTrue(initializer.isConnected())

        // Each controller event is expected to reach the PresenterCallback exactly once.
        delegate.listeners.toList().forEach { it.onEvent() }
        assertEquals(1, completions)
        initializer.detach(delegate)
        assertTrue(delegate.listeners.isEmpty())
    }

    @Test
    fun premiumUsersGetNoPreloadAndNoAd() {
        val initializer = DefaultAdsInitializer(Consent(ConsentManager2.ConsentStatus.INITIALIZED_5), User(true))
        val delegate = Delegate(ready = true)
        initializer.attach(delegate)
        initializer.initialize()
        assertEquals(0, delegate.resets)
        assertFalse(initializer.isConnected())
    }
}
