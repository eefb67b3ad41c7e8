/*
 * Relays app-open ad callbacks from the AdsKit wrapper to a list of AppOpenAdListener objects. The
 * constructor registers one wrapper listener. Each of its callbacks wraps the placement and an
 * event code into an AppOpenAdEventImpl and passes it to setPaidListener, which delivers it to
 * every registered listener in the order they were added. setLoadListener and setDisplayListener
 * add entries to and remove entries from that shared list. The readiness, loading and showing
 * methods only log an error and do nothing else.
 */
package app.ads3

import android.util.Log
import com.ralvalor.sdk.adskit.AdsKitWrapper
import appopenad.AppOpenAdEvent
import appopenads.AppOpenAdEventImpl
import appopenad.AppOpenAdListener
import appopenads.config.AppOpenAdConfig

class AppOpenAdManagerImpl(
    config: AppOpenAdConfig?,
    private val appOpenAdManagerWrapper: AdsKitWrapper.AppOpenAdManagerWrapper,
) : AppOpenAdManager {
    private val status: Int = 0

    /**
     * Logs an error and returns an empty placement for any input. onAppOpenAdFailed uses it to map
     * an ad unit id to a placement.
     */
    private fun resolveMetaPlacement(placement: String): String {
        Log.e("AppOpenOpenAdManager", "Please init AdsKit with an AppOpenAdConfig")
        return ""
    }

    /**
     * Shared by the registration methods and setPaidListener. A listener appears at most once
     * because setLoadListener checks for it before adding.
     */
    private val listeners: MutableList<AppOpenAdListener> = mutableListOf()

    /**
     * Placed after the listeners declaration so the list already exists before the wrapper can
     * deliver any callback through setPaidListener.
     */
    init {
        appOpenAdManagerWrapper.addListener(createListener())
    }

    // Event codes: 1001 shown, 1002 loaded, 1003 dismissed, 2002 loading failed
    private fun createListener(): AdsKitWrapper.AppOpenAdManagerWrapper.Listener {
        return object : AdsKitWrapper.AppOpenAdManagerWrapper.Listener {
            override fun onAppOpenAdLoaded(metaPlacement: String) {
                setPaidListener(
                    AppOpenAdEventImpl(
                        1002,
                        metaPlacement
                    )
                )
            }

            override fun onAppOpenAdFailed(failureMessage: String, adUnitId: String) {
                val metaPlacement = resolveMetaPlacement(adUnitId)
                // A non-empty placement yields a 2002 event. An empty one throws before
                // setPaidListener is reached, so no listener hears of that failure.
                val event = if (metaPlacement.isNotEmpty()) {
                    AppOpenAdEventImpl(
                        2002,
                        metaPlacement,
                    )
                } else {
                    throw IllegalStateException("No metaPlacement found for adUnitId : $adUnitId. This means we can't stop a started timeout timer")
                }
                setPaidListener(event)
            }

            override fun onAppOpenAdShown(metaPlacement: String) {
                setPaidListener(
                    AppOpenAdEventImpl(
                        1001,
                        metaPlacement
                    )
                )
            }

            override fun onAppOpenAdDismissed(metaPlacement: String) {
                setPaidListener(
                    AppOpenAdEventImpl(
                        1003,
                        metaPlacement
                    )
                )
            }
        }
    }

    /**
     * Adds the listener unless an equal one is already registered, so a repeated call does not
     * cause duplicate deliveries.
     */
    override fun setLoadListener(listener: AppOpenAdListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    override fun setDisplayListener(listener: AppOpenAdListener) {
        // Unregisters the listener. Removing one that was never added leaves the list unchanged.
        listeners.remove(listener)
    }

    /**
     * Delivers the event synchronously on the calling thread to every registered listener, in
     * registration order.
     */
    override fun setPaidListener(event: AppOpenAdEvent) {
        listeners.forEach { it.onAppOpenAdEventReceived(event) }
    }

    /**
     * Logs an error and reports false for every placement.
     */
    override fun isAppOpenAdReady(placement: String): Boolean {
        Log.e("AppOpenOpenAdManager", "Please init AdsKit with an AppOpenAdConfig")
        return false
    }

    /**
     * Logs an error and loads nothing. showAppOpenAd below behaves the same way.
     */
    override fun loadAppOpenAd(placement: String) {
        Log.e("AppOpenOpenAdManager", "Please init AdsKit with an AppOpenAdConfig")
    }

    override fun showAppOpenAd(placement: String) {
        Log.e("AppOpenOpenAdManager", "Please init AdsKit with an AppOpenAdConfig")
    }
}
