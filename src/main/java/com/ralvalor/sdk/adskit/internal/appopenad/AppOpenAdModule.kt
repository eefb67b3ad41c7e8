/*
 * Holds a single process-wide AppOpenAdManager. init() must run before provideAppOpenAdManager().
 */
package com.ralvalor.sdk.adskit.internal.appopenad

import androidx.annotation.Keep
import app.ads3.AppOpenAdManager
import app.ads3.AppOpenAdManagerImpl
import appopen.AppOpenAdListener
import com.ralvalor.sdk.adskit.AdsKitWrapper

@Keep
class AppOpenAdModule  {

    companion object {
        private var appOpenAdManager: AppOpenAdManager? = null

        @JvmStatic
        fun init(
            appOpenAdManagerWrapper: AdsKitWrapper.AppOpenAdManagerWrapper,
            listener: AppOpenAdListener?
        ) {
            // Only the first call takes effect. Later calls are ignored, including their listener
            // and wrapper.
            if (appOpenAdManager != null) return
            appOpenAdManager = AppOpenAdManagerImpl(
                listener, appOpenAdManagerWrapper
            )
        }

        @JvmStatic
        fun provideAppOpenAdManager(): AppOpenAdManager {
            return appOpenAdManager
                ?: throw IllegalStateException("Must call init before calling this method")
        }
    }
}
