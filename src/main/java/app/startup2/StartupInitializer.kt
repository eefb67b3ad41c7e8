/*
 * Requests ad consent once four conditions hold together: the ads config says consent is required,
 * the home activity is RESUMED, the consent manager reports INITIALIZED_5, and onboarding is
 * completed. initialize sets up the ads config and registers a listener on each of the three
 * managers. Every listener funnels into onStateChanged, which re-runs the same check, so whichever
 * condition becomes true last triggers the request. The consentRequested flag stops later change
 * events from requesting again.
 */
package app.startup2

import android.content.Context
import app.ads.ConsentManager2
import app.onboarding2.OnBoardingManager
import home.HomeActivityManager
import ads.config.AdsConfig

class StartupInitializer(
    private val adsInitializationManager: ConsentManager2,
    private val context: Context,
    private val homeActivityManager: HomeActivityManager,
    private val onBoardingManager: OnBoardingManager
) : Initializer {

    /**
     * Guards initialize so the ads config setup and listener registration happen at most once per
     * instance.
     */
    private var initialized: Boolean = false
    /**
     * Set only after a request and never cleared, so this instance requests consent at most once.
     */
    private var consentRequested: Boolean = false

    private fun createAdsListener(): ConsentManager2.ConsentListener {
        return object : ConsentManager2.ConsentListener {
            override fun onConsentChanged() {
                onStateChanged()
            }
        }
    }

    private fun createHomeActivityListener(): HomeActivityManager.ActivityStatusListener {
        return object : HomeActivityManager.ActivityStatusListener {
            override fun onChanged() {
                onStateChanged()
            }
        }
    }

    private fun createOnBoardingListener(): OnBoardingManager.Listener {
        return object : OnBoardingManager.Listener() {
            override fun onFinished() {
                super.onFinished()
                onStateChanged()
            }
        }
    }

    /**
     * Checks run in order and the first failing one returns false. For example, with onboarding
     * finished but the home activity paused, the RESUMED check fails, and nothing is requested
     * until the activity listener reports a change.
     */
    private fun shouldRequestConsent(): Boolean {
        return when {
            AdsConfig.instance.consent.isNotRequired() -> false
            homeActivityManager.status != HomeActivityManager.ActivityStatus.RESUMED -> false
            adsInitializationManager.status != ConsentManager2.ConsentStatus.INITIALIZED_5 -> false
            !onBoardingManager.isCompleted -> false
            consentRequested -> false
            else -> true
        }
    }

    private fun tryRequestConsent() {
        if (shouldRequestConsent()) {
            AdsConfig.instance.consent.request()
            consentRequested = true
        }
    }

    private fun onStateChanged() {
        tryRequestConsent()
    }

    override fun initialize() {
        if (initialized) return

        AdsConfig.instance.initialize(context)
        adsInitializationManager.addListener(createAdsListener())
        homeActivityManager.addListener(createHomeActivityListener())
        onBoardingManager.addListener(createOnBoardingListener())
        initialized = true

        // Checks once right away, so a state that already meets every condition is handled without
        // waiting for a listener callback.
        tryRequestConsent()
    }
}
