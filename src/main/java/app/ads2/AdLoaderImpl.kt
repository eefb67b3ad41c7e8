/*
 * Routes ad-load calls to an interceptor implementation that is found by a fixed class name and
 * built by reflection when this class is constructed, so it is used only if that class is on the
 * classpath. If the class is absent, interceptor stays null and each load method calls the
 * caller's onFinish at once. Otherwise the ad object goes to the interceptor, and its onLoaded is
 * passed on as onFinish. A class that is present but cannot be built through a public no-argument
 * constructor makes construction throw IllegalStateException.
 */
package app.ads2

import com.applovin.mediation.ads.MaxAdView
import com.applovin.mediation.ads.MaxInterstitialAd
import com.applovin.mediation.ads.MaxRewardedAd
import com.ralvalor.sdk.adskit.AdLoader as AdNetworkInterceptor
import java.lang.reflect.InvocationTargetException

class AdLoaderImpl : AdNetworkInterceptorManager {
    /**
     * Set once at construction; null means the implementation class was not found, and every load
     * method then skips interception.
     */
    private val interceptor: AdNetworkInterceptor? = createInterceptor()

    /**
     * Only ClassNotFoundException becomes null; other failures from Class.forName, such as errors
     * while initializing the class, propagate to the constructor.
     */
    private fun loadClassOrNull(className: String): Class<*>? {
        return try {
            Class.forName(className)
        } catch (e: ClassNotFoundException) {
            null
        }
    }

    private fun createInterceptor(): AdNetworkInterceptor? {
        return createInterceptorFromClassName("com.ralvalor.sdk.adskit.max_mediation_amazon.internal.AdsNetworkInterceptorImpl")
    }

    private fun createInterceptorFromClassName(className: String): AdNetworkInterceptor? {
        val clazz = loadClassOrNull(className)
        return if (clazz != null) {
            instantiateInterceptor(clazz)
        } else null
    }

    /**
     * Needs a public no-argument constructor; each reflective failure is rethrown as
     * IllegalStateException with the cause kept, while a failed cast is not caught here.
     */
    private fun instantiateInterceptor(clazz: Class<*>): AdNetworkInterceptor {
        return try {
            val constructor = clazz.getConstructor()
            constructor.newInstance() as AdNetworkInterceptor
        } catch (e: NoSuchMethodException) {
            throw IllegalStateException(e)
        } catch (e: IllegalAccessException) {
            throw IllegalStateException(e)
        } catch (e: InstantiationException) {
            throw IllegalStateException(e)
        } catch (e: InvocationTargetException) {
            throw IllegalStateException(e)
        }
    }

    /**
     * With an interceptor present, onFinish fires only when the interceptor calls onLoaded, and
     * the wrapper has no other path to the caller.
     */
    override fun loadInterstitial(interstitialAd: MaxInterstitialAd, callback: AdNetworkInterceptorManager.AdLoadCallback) {
        // The interceptor might be null if there is no interceptor installed.
        if (interceptor == null) {
            callback.onFinish()
            return
        }
        interceptor.loadInterstitial(
            interstitialAd,
            object : AdNetworkInterceptor.LoadCallback {
                override fun onLoaded() {
                    callback.onFinish()
                }
            }
        )
    }

    override fun loadBanner(adView: MaxAdView, callback: AdNetworkInterceptorManager.AdLoadCallback) {
        // The interceptor might be null if there is no interceptor installed.
        if (interceptor == null) {
            callback.onFinish()
            return
        }
        interceptor.loadBanner(
            adView,
            object : AdNetworkInterceptor.LoadCallback {
                override fun onLoaded() {
                    callback.onFinish()
                }
            }
        )
    }

    override fun loadRewardedVideo(rewardedAd: MaxRewardedAd, callback: AdNetworkInterceptorManager.AdLoadCallback) {
        // The interceptor might be null if there is no interceptor installed.
        if (interceptor == null) {
            callback.onFinish()
            return
        }
        interceptor.loadRewardedVideo(
            rewardedAd,
            object : AdNetworkInterceptor.LoadCallback {
                override fun onLoaded() {
                    callback.onFinish()
                }
            }
        )
    }
}
