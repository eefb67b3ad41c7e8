/*
 * Wraps the AdsKit interstitial calls for one activity and placement behind TunerPresenter.
 * Construction asks for a first ad load and subscribes to AdsKit events. Each event with status
 * 1002 asks for the next load and sends onUpdate to every listener. isRunning() tries to show an
 * ad, and isPaused() sends non-premium users to the consent screen. destroy() unsubscribes from
 * AdsKit and drops all listeners.
 */
package app.ads.interstitial

import android.app.Activity
import ads.AdsStrategyManager
import ads.AdsStrategyManager.AdsType
import app.ads.ConsentManager2
import app.ads.ConsentManager2.ConsentStatus
import app.ads.interstitial.TunerPresenter.PresenterListener
import com.ralvalor.sdk.adskit.AdsKit
import com.ralvalor.sdk.adskit.interstitial.InterstitialEvent
import com.ralvalor.sdk.adskit.interstitial.InterstitialListener
import premium.UserManager

class InterstitialAdController(
    private val activity: Activity,
    private val adsInitializationManager: ConsentManager2,
    private val adsStrategyManager: AdsStrategyManager,
    private val interstitialMetaPlacementId: String, private val userManager: UserManager
) : TunerPresenter {
    private val listeners: MutableList<PresenterListener> = ArrayList<PresenterListener>()
    /**
     * Kept in a field so destroy() passes the same instance to removeInterstitialListener.
     */
    private val eventListener: InterstitialListener

    init {
        // The listener is built before the first load and registration. That load's result is
        // ignored, and it returns false without calling AdsKit until consent is INITIALIZED_5.
        this.eventListener = createEventListener()
        // Prepare ad.
        isEnabled()
        AdsKit.addInterstitialListener(eventListener)
    }

    private fun createEventListener(): InterstitialListener {
        return object : InterstitialListener {
            override fun onInterstitialEventReceived(interstitialEvent: InterstitialEvent) {
                // Events with any other status are ignored.
                if (interstitialEvent.getStatus() == 1002) {
                    // Prepare next ad.
                    isEnabled()
                    for (listener in listeners) {
                        listener.onUpdate()
                    }
                }
            }
        }
    }

    public override fun isRunning(): Boolean {
        // Before consent is INITIALIZED_5 this returns false and notifies no one.
        if (adsInitializationManager.getStatus() != ConsentStatus.INITIALIZED_5) return false
        val canShow = adsStrategyManager.isAdAvailable(AdsType.INTERSTITIAL)
        // Listeners get onUpdate when no ad is shown, whether the strategy manager refuses or
        // AdsKit fails to show it.
        if (!canShow) {
            for (listener in listeners) {
                listener.onUpdate()
            }
            return false
        }
        val shown: Boolean = AdsKit.showInterstitial(activity, interstitialMetaPlacementId)
        if (!shown) {
            for (listener in listeners) {
                listener.onUpdate()
            }
        }
        return shown
    }

    public override fun addListener(listener: PresenterListener) {
        if (listeners.contains(listener)) return
        listeners.add(listener)
    }

    public override fun isPaused(): Boolean {
        // Premium users skip the consent step and get false; everyone else gets whatever
        // showConsentActivity returns.
        if (userManager.isPremium) {
            AdsKit.skipConsentCheckStep()
            return false
        } else {
            return AdsKit.showConsentActivity(activity)
        }
    }

    public override fun destroy() {
        AdsKit.removeInterstitialListener(eventListener)
        listeners.clear()
    }

    public override fun removeListener(listener: PresenterListener) {
        listeners.remove(listener)
    }

    /**
     * Both guards return false without calling AdsKit, so no ad is loaded before consent or for
     * premium users.
     */
    public override fun isEnabled(): Boolean {
        if (adsInitializationManager.getStatus() != ConsentStatus.INITIALIZED_5) return false
        if (userManager.isPremium) return false
        return AdsKit.loadInterstitial(activity, interstitialMetaPlacementId)
    }
}
