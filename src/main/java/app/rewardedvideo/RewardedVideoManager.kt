/*
 * Drives one rewarded-video placement through AdsKit, gated by the ConsentManager2 status and the
 * user's premium flag. initialize registers an AdsKit event callback and a status listener, then
 * tries a first load; the listener tries again whenever the status becomes INITIALIZED_5. show
 * stores a caller payload and forwards the request, and a later AdsKit event hands that payload to
 * listeners as a reward or a failure. Only one payload is held, so a second show before an event
 * replaces the first.
 */
package app.rewardedvideo

import android.util.Log
import app.ads.ConsentManager2
import com.ralvalor.sdk.adskit.AdsKit
import com.ralvalor.sdk.adskit.rewardedvideo.RewardedVideoEvent
import premium.UserManager

internal class RewardedVideoManager(
    private val adsInitializationManager: ConsentManager2,
    private val userManager: UserManager,
) : AdsRewardManager {
    private val listeners = ArrayList<AdsRewardManager.AdsRewardListener>()
    private var initialized: Boolean = false
    private var pendingPayload: Any? = null

    // AdsRewardManager
    // ==============================================//
    override fun initialize() {
        // A second call returns here, so the AdsKit callback and status listener are registered
        // only once.
        if (initialized) {
            return
        }

        AdsKit.addRewardedVideoListener { notifyListeners(it) }

        adsInitializationManager.addListener(createStatusListener())
        load()

        initialized = true
    }

    private fun createStatusListener(): ConsentManager2.ConsentListener {
        return object : ConsentManager2.ConsentListener {
            override fun onConsentChanged() {
                // Other status changes are ignored; load still checks premium and whether an ad is
                // already loaded.
                if (adsInitializationManager.status != ConsentManager2.ConsentStatus.INITIALIZED_5) {
                    return
                }

                load()
            }
        }
    }

    /**
     * Returns false without calling AdsKit for premium users, before INITIALIZED_5, or when an ad
     * is already loaded; otherwise returns AdsKit's result.
     */
    override fun load(): Boolean {
        if (userManager.isPremium) {
            return false
        }
        if (adsInitializationManager.status != ConsentManager2.ConsentStatus.INITIALIZED_5) {
            return false
        }
        if (isLoaded()) {
            Log.e("RewardedVideo", "load() but already loaded")
            return false
        }

        return AdsKit.loadRewardedVideo("store_unlock_app")
    }

    fun isLoaded(): Boolean {
        return AdsKit.isRewardedVideoLoaded("store_unlock_app")
    }

    override fun show(payload: Any): AdsRewardManager.ShowResult {
        // Each earlier status maps to its own failure result and leaves pendingPayload unchanged;
        // with no else branch, any new status needs a case here to compile.
        return when (adsInitializationManager.status) {
            ConsentManager2.ConsentStatus.IDLE_0 -> AdsRewardManager.ShowResult.FAILED_ADS_KIT_STEP_IDLE_0
            ConsentManager2.ConsentStatus.INITIALIZING_GDPR_1 -> AdsRewardManager.ShowResult.FAILED_ADS_KIT_STEP_INITIALIZING_GDPR_1
            ConsentManager2.ConsentStatus.INITIALIZING_GDPR_WAITING_APP_TO_CHECK_2 -> AdsRewardManager.ShowResult.FAILED_ADS_KIT_STEP_INITIALIZING_GDPR_WAITING_APP_TO_CHECK_2
            ConsentManager2.ConsentStatus.INITIALIZING_GDPR_DISPLAYING_3 -> AdsRewardManager.ShowResult.FAILED_ADS_KIT_STEP_INITIALIZING_GDPR_DISPLAYING_3
            ConsentManager2.ConsentStatus.INITIALIZING_MEDIATION_4 -> AdsRewardManager.ShowResult.FAILED_ADS_KIT_STEP_INITIALIZING_MEDIATION_4
            ConsentManager2.ConsentStatus.INITIALIZED_5 -> {
                pendingPayload = payload
                AdsKit.showRewardedVideo("store_unlock_app")
                // This only means the request was passed on; the outcome arrives later through
                // notifyListeners.
                AdsRewardManager.ShowResult.TRY_TO_SHOW_REWARDED_FORWARDED_TO_ADS_KIT
            }
        }
    }

    override fun addListener(listener: AdsRewardManager.AdsRewardListener) {
        if (listeners.contains(listener)) {
            return
        }
        listeners.add(listener)
    }

    // Internal
    // ==============================================//
    // Forwards AdsKit rewarded video status codes to the listeners with the pending payload
    private fun notifyListeners(event: RewardedVideoEvent) {
        // Other status codes are ignored and keep the payload for a later event.
        when (event.status) {
            1001 -> {
                for (listener in listeners) {
                    listener.onRewardFailed(pendingPayload)
                }
                // Cleared after notifying, so a repeated event reports null to listeners.
                pendingPayload = null
            }
            1002 -> {
                for (listener in listeners) {
                    listener.onRewarded(pendingPayload)
                }
                pendingPayload = null
            }
        }
    }
}
