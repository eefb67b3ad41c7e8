/*
 * Supplies an AppOpenAdManager with no ad behaviour. Listener registration and event delivery only
 * log at info level, readiness is always false, and loading or showing throws
 * IllegalStateException.
 */
package app.ads3

import android.util.Log
import appopenad.AppOpenAdEvent
import appopenad.AppOpenAdListener

class AppOpenAdManagerStub : AppOpenAdManager {

    override fun setLoadListener(listener: AppOpenAdListener) {
        Log.i("AdsKitAppOpenAd", "setListener not implemented")
    }

    override fun setDisplayListener(listener: AppOpenAdListener) {
        Log.i("AdsKitAppOpenAd", "removeListener not implemented")
    }

    override fun setPaidListener(event: AppOpenAdEvent) {
        Log.i("AdsKitAppOpenAd", "notifyListener not implemented")
    }

    override fun isAppOpenAdReady(placement: String): Boolean {
        Log.i("AdsKitAppOpenAd", "isAppOpenAdReady not implemented")
        return false
    }

    /**
     * Unlike the listener methods, these two throw, so a caller that reaches them with this
     * manager fails instead of silently continuing.
     */
    override fun loadAppOpenAd(placement: String) {
        throw IllegalStateException("loadAppOpenAd not implemented because no App open Ad config")
    }

    override fun showAppOpenAd(placement: String) {
        throw IllegalStateException("showAppOpenAd not implemented because no App open Ad config")
    }
}
