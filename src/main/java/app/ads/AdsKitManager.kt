/*
 * Starts the ad stack and reports its startup progress to listeners as a consent status.
 * initialize does its work only once: it starts the Amazon helper, builds AdsKit parameters from
 * the config, and starts AdsKit with a consent manager. It then attaches an init listener, the
 * event module and an impression-revenue listener. Each AdsKit init callback reaches every
 * registered listener. getStatus reads AdsKit's current state on demand and maps it one to one.
 */
package app.ads

import analytics4.EventParamsBuilder
import analytics4.getAnalytics
import android.content.Context
import app.rennorex.AdsKitEvents
import app.attribution.EventLogger
import app.config2.AppConfig
import app.consent.ConsentModule
import app.engine.AppHolder
import app.ads.interstitial.InterstitialPlacement
import com.ralvalor.sdk.adskit.AdsKit
import com.ralvalor.sdk.adskit.AdsKitParameters
import com.ralvalor.sdk.adskit.ilrd.ILRDEventImpressionDataMediationMax
import com.ralvalor.sdk.adskit.ilrd.ILRDListener

class AdsKitManager(
    private val context: Context,
    private val baseConfig: AppConfig,
    private val eventLogger: EventLogger
) : ConsentManager2 {

    /**
     * Set before any SDK call, so a later call returns early even if the first one threw partway
     * through.
     */
    private var initialized = false
    /**
     * Kept in insertion order; addListener keeps it free of duplicates.
     */
    private val listeners: MutableList<ConsentManager2.ConsentListener> = ArrayList()

    /**
     * Nothing is cached: each call asks AdsKit and maps the answer.
     */
    override fun getStatus(): ConsentManager2.ConsentStatus {
            val consentStatus = AdsKit.getInitializationStatus()
            return consentStatus.mapStatus()
        }

    override fun addListener(listener: ConsentManager2.ConsentListener) {
        // Adding the same listener twice does nothing, so it is notified once per callback.
        if (listeners.contains(listener)) {
            return
        }
        listeners.add(listener)
    }

    override fun removeListener(listener: ConsentManager2.ConsentListener) {
        listeners.remove(listener)
    }

    override fun initialize() {
        if (initialized) {
            // Already initialized
            return
        }
        initialized = true

        // Start initializing the ads SDK
        AdsKitInitializer.initialize(context)

        // Create the parameter for AdsKit
        val adsKitParams = AdsKitParameters.Builder()
            .setAdSettings(30, InterstitialPlacement.toMap())
            .setMediationSettings(mapOf(TYPE_BANNER to AMAZON_MAX_ID_BANNER))
            .setFrequencySettings(
                10,
                mapOf(INTERSTITIAL_KEY_STORE_UNLOCK_APP to AMAZON_MAX_ID_INTERSTITIAL_STORE_UNLOCK_APP)
            )
            .build(baseConfig)

        // Start initializing AdsKit with proper parameter
        AdsKit.init(adsKitParams, ConsentModule(baseConfig.application, eventLogger).consentManager)

        // Listen to AdsKit initialization
        AdsKit.addInitialisationListener { notifyListeners() }

        // Event hookup and the impression listener are attached only on the first initialize call,
        // so each is registered once.
        AdsKitEvents.initialize(baseConfig.application, eventLogger)
        AdsKit.addILRDListener(createIlrdListener())
    }

    // Logs MAX impression revenue events to Firebase Analytics
    private fun createIlrdListener(): ILRDListener = ILRDListener { impressionData ->
        if (impressionData is ILRDEventImpressionDataMediationMax) {
            // Only MAX mediation impressions reach here. Each becomes one ad_impression event,
            // with revenue as a double under value next to its currency.
            AppHolder.getAnalytics().a(
                EVENT_AD_IMPRESSION, EventParamsBuilder().apply {
                    putString(PARAM_AD_PLATFORM, impressionData.adPlatform)
                    putString(PARAM_AD_FORMAT, impressionData.adFormat)
                    putDouble(PARAM_VALUE, impressionData.revenue)
                    putString(PARAM_CURRENCY, impressionData.adCurrency)
                    putString(PARAM_AD_UNIT_NAME, impressionData.adUnitName)
                    putString(PARAM_AD_SOURCE, impressionData.adSource)
                }.build()
            )
        }
    }

    /**
     * An exhaustive when with no else: a new AdsKit status constant stops this compiling until it
     * is mapped.
     */
    private fun AdsKit.InitializationStatus.mapStatus(): ConsentManager2.ConsentStatus = when (this) {
        AdsKit.InitializationStatus.IDLE_0 -> ConsentManager2.ConsentStatus.IDLE_0
        AdsKit.InitializationStatus.INITIALIZING_GDPR_1 -> ConsentManager2.ConsentStatus.INITIALIZING_GDPR_1
        AdsKit.InitializationStatus.INITIALIZING_GDPR_WAITING_APP_TO_CHECK_2 -> ConsentManager2.ConsentStatus.INITIALIZING_GDPR_WAITING_APP_TO_CHECK_2
        AdsKit.InitializationStatus.INITIALIZING_GDPR_DISPLAYING_3 -> ConsentManager2.ConsentStatus.INITIALIZING_GDPR_DISPLAYING_3
        AdsKit.InitializationStatus.INITIALIZING_MEDIATION_4 -> ConsentManager2.ConsentStatus.INITIALIZING_MEDIATION_4
        AdsKit.InitializationStatus.INITIALIZED_5 -> ConsentManager2.ConsentStatus.INITIALIZED_5
    }

    /**
     * No status is passed, so a listener that needs it must call getStatus. Listeners must not add
     * or remove entries during this loop, because the ArrayList iterator fails fast.
     */
    private fun notifyListeners() {
        val iterator: MutableIterator<ConsentManager2.ConsentListener> = listeners.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            next.onConsentChanged()
        }
    }

    companion object {
        private const val TYPE_BANNER = "banner"
        private const val INTERSTITIAL_KEY_STORE_UNLOCK_APP = "store_unlock_app"

        private const val AMAZON_MAX_ID_BANNER = "YOUR_MAX_BANNER_AD_UNIT_ID"
        private const val AMAZON_MAX_ID_INTERSTITIAL_STORE_UNLOCK_APP = "YOUR_MAX_STORE_UNLOCK_APP_AD_UNIT_ID"

        private const val EVENT_AD_IMPRESSION = "ad_impression"
        private const val PARAM_AD_PLATFORM = "ad_platform"
        private const val PARAM_AD_FORMAT = "ad_format"
        private const val PARAM_VALUE = "value"
        private const val PARAM_CURRENCY = "currency"
        private const val PARAM_AD_UNIT_NAME = "ad_unit_name"
        private const val PARAM_AD_SOURCE = "ad_source"
    }
}
