/*
 * Wraps the AppLovin MAX SDK behind AdsKitWrapper: it builds one manager per ad format and moves a
 * numbered initialization status forward. initialize must come first. It stores the config and
 * callback, creates the tracker that every manager factory reads, builds the rewarded and app-open
 * managers, and then starts the SDK. Banner and interstitial managers are built lazily when first
 * requested. After the SDK is up, the consent manager either parks the status at
 * WAITING_APP_TO_CHECK_2 for the app to act, or advances it through 4 to INITIALIZED_5. One
 * IlrdManager and one interceptor instance are handed to the managers.
 */
package com.ralvalor.sdk.adskit

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import androidx.annotation.Keep
import androidx.annotation.MainThread
import androidx.recyclerview.widget.RecyclerView
import app.ads.nativead.NativeAdWrapper
import app.ads.nativead.RecyclerAdPlacer
import app.ads2.AdLoaderImpl
import app.ads2.AdNetworkInterceptorManager
import app.torlano.TorlaNoTracker
import app.torlano.AdsTrackerFactory
import app.consent3.NoOpConsentManager
import ads.banner.MaxBannerManager
import ads.impression.IlrdManager
import ilrd.IlrdManagerBuilder
import app.ads.interstitial2.MaxInterstitialManager
import app.ads3.AppOpenAdManager2
import com.applovin.sdk.AppLovinMediationProvider
import com.applovin.sdk.AppLovinPrivacySettings
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkInitializationConfiguration
import com.ralvalor.sdk.adskit.consent.ConsentManager
import com.ralvalor.sdk.adskit.ilrd.ILRDListener
import com.ralvalor.sdk.adskit.internal.rewardedvideo.RewardedVideoManager2
import com.ralvalor.sdk.adskit.nativead.placer.NativeAdsRecyclerViewPlacer
import com.ralvalor.sdk.adskit.nativead.placer.NativeAdsRecyclerViewPlacerParameters

@Keep
internal class AdsKitMax : AdsKitWrapper {

    /**
     * Starts at IDLE_0, the only status under which initialize proceeds; no code here sets it
     * back, so an instance initializes at most once.
     */
    private var currentInitializationStatus: AdsKit.InitializationStatus =
        AdsKit.InitializationStatus.IDLE_0

    /**
     * Built on first access, not in initialize. Access before initialize throws from
     * requireTorlaNoTrackingManager, and because lazy stays unset after a throw, the next
     * access tries again.
     */
    private val bannerManagerWrapperInternal: AdsKitWrapper.BannerManagerWrapper by lazy {
        createBannerManagerWrapper()
    }
    /**
     * Deferred the same way as the banner wrapper, including the retry when the tracker is still
     * missing.
     */
    private val interstitialManagerWrapperInternal: AdsKitWrapper.InterstitialManagerWrapper by lazy {
        createInterstitialManagerWrapper()
    }
    /**
     * These three are assigned only inside initialize, so their getters throw
     * UninitializedPropertyAccessException if called before it.
     */
    private lateinit var rewardedVideoManagerWrapperInternal: AdsKitWrapper.RewardedVideoManagerWrapper
    private lateinit var appOpenAdManagerWrapperInternal: AdsKitWrapper.AppOpenAdManagerWrapper
    private lateinit var consentManagerInternal: ConsentManager

    /**
     * Stays null until initialize; setMuted, setUserConsent, the debuggers and the native ad
     * methods all read it and throw while it is null.
     */
    private var adsConfig: AdsKitParameters? = null

    /**
     * Passed to the banner, interstitial and rewarded managers only; the native, recycler placer
     * and app-open objects are built without it.
     */
    private val adNetworkInterceptorManager: AdNetworkInterceptorManager by lazy {
        createAdNetworkInterceptor()
    }

    /**
     * The same instance goes to every manager, so listeners added through addILRDListener are
     * registered on the object that every format receives.
     */
    private val ilrdManager: IlrdManager by lazy {
        IlrdManagerBuilder().build()
    }

    /**
     * Null before initialize, so status changes made before then reach no one.
     */
    private var callback: AdsKitWrapper.InitializationCallback? = null

    /**
     * Filled once by setupTorlaNoTrackingManagerField and never cleared.
     */
    private var torlaNoTrackingManager: TorlaNoTracker? = null

    private val requireTorlaNoTrackingManager: TorlaNoTracker
        get() =
            torlaNoTrackingManager
                ?: throw NullPointerException("torlaNoTrackingManager null. Call initialize first.")

    private fun createAdNetworkInterceptor(): AdNetworkInterceptorManager = AdLoaderImpl()

    private fun createBannerManagerWrapper(): AdsKitWrapper.BannerManagerWrapper =
        MaxBannerManager(
            torlaNoTrackingManager = requireTorlaNoTrackingManager,
            ilrdManager = ilrdManager,
            adNetworkInterceptorManager = adNetworkInterceptorManager,
        )

    private fun createInterstitialManagerWrapper(): AdsKitWrapper.InterstitialManagerWrapper =
        MaxInterstitialManager(
            torlaNoTrackingManager = requireTorlaNoTrackingManager,
            ilrdManager = ilrdManager,
            adNetworkInterceptorManager = adNetworkInterceptorManager,
        )

    private fun createRewardedVideoManagerWrapper(
        application: Application,
    ): AdsKitWrapper.RewardedVideoManagerWrapper =
        RewardedVideoManager2(
            torlaNoTrackingManager = requireTorlaNoTrackingManager,
            application = application,
            ilrdManager = ilrdManager,
            adNetworkInterceptorManager = adNetworkInterceptorManager,
        )

    private fun createCustomNativeAdWrapper(
        application: Application,
        placement: String,
        mediationPlacement: String,
    ): AdsKitWrapper.CustomNativeAdWrapper =
        NativeAdWrapper(
            application = application,
            performanceTracker = requireTorlaNoTrackingManager,
            ilrdManager = ilrdManager,
            metaPlacement = placement,
            mediationPlacement = mediationPlacement,
        )

    private fun createAppOpenAdWrapper(
        application: Application,
    ): AdsKitWrapper.AppOpenAdManagerWrapper =
        AppOpenAdManager2(
            performanceTracker = requireTorlaNoTrackingManager,
            applicationContext = application,
            ilrdManager = ilrdManager,
        )

    /**
     * Reads the key from the application tag's manifest meta-data. It throws IllegalStateException
     * when there is no meta-data bundle or no such entry.
     */
    private fun getAppLovinSDKKey(context: Context): String {
        val applicationInfo: ApplicationInfo =
            context.packageManager.getApplicationInfo(
                context.packageName,
                PackageManager.GET_META_DATA,
            )
        return applicationInfo.metaData?.getString("applovin.sdk.key")
            ?: throw IllegalStateException(
                "AppLovin SDK key is missing in AndroidManifest, please add it as meta-data in the application tag",
            )
    }

    /**
     * Initialise AppLovin SDK w/ Mediation config
     */
    private fun initializeMediation(
        context: Context,
        consentManager: ConsentManager,
        installationId: String,
    ) {
        // The key lookup runs here, synchronously inside initialize. If it throws, the status has
        // already left IDLE_0, so a second initialize call returns at once.
        val initConfig: AppLovinSdkInitializationConfiguration =
            AppLovinSdkInitializationConfiguration
                .builder(getAppLovinSDKKey(context))
                .setMediationProvider(AppLovinMediationProvider.MAX)
                .build()

        // The installation id is set as the user identifier before initialize is called on the
        // SDK.
        AppLovinSdk.getInstance(context).settings.setUserIdentifier(installationId)
        AppLovinSdk.getInstance(context).initialize(initConfig) {
            // Consent is queried only from the SDK's completion block. When consent is required,
            // the status stops at 2 and waits for the app to call showConsentActivity or
            // skipConsentCheckStep. Otherwise it runs straight to INITIALIZED_5.
            consentManager.loadConsentRequirement { requiresConsent: Boolean ->
                if (requiresConsent) {
                    setInitializationStatus(
                        AdsKit.InitializationStatus.INITIALIZING_GDPR_WAITING_APP_TO_CHECK_2,
                    )
                } else {
                    notifySdkInitializationEnded()
                }
            }
        }
    }

    /**
     * Sets two statuses back to back, so the callback fires twice: once at
     * INITIALIZING_MEDIATION_4 and once at INITIALIZED_5. Listeners that only act on 5 still see
     * the 4 notification first.
     */
    @MainThread
    private fun notifySdkInitializationEnded() {
        // GDPR initialization step is not final
        setInitializationStatus(AdsKit.InitializationStatus.INITIALIZING_MEDIATION_4)
        // Mediation initialization is final
        setInitializationStatus(AdsKit.InitializationStatus.INITIALIZED_5)
    }

    /**
     * The callback takes no arguments, so listeners must read getInitializationStatus to learn the
     * new value. Only the INITIALIZING_GDPR_1 step in initialize passes notify = false; every
     * other call notifies.
     */
    @MainThread
    private fun setInitializationStatus(
        initializationStatus: AdsKit.InitializationStatus,
        notify: Boolean = true,
    ) {
        val previousStatusValue: Int = currentInitializationStatus.value
        currentInitializationStatus = initializationStatus
        if (notify) {
            callback?.onInitializationStatusChanged()
        }
    }

    /**
     * Keeps the first tracker if one exists, so a repeat call never replaces the instance the
     * managers already hold.
     */
    private fun setupTorlaNoTrackingManagerField(adsConfig: AdsKitParameters) {
        if (torlaNoTrackingManager != null) {
            return
        }
        torlaNoTrackingManager = AdsTrackerFactory(adsConfig).create()
    }

    override fun getInitializationStatus(): AdsKit.InitializationStatus = currentInitializationStatus

    override fun getRewardedVideoManagerWrapper(): AdsKitWrapper.RewardedVideoManagerWrapper =
        rewardedVideoManagerWrapperInternal

    override fun getInterstitialManagerWrapper(): AdsKitWrapper.InterstitialManagerWrapper =
        interstitialManagerWrapperInternal

    override fun getConsentManager(): ConsentManager = consentManagerInternal

    override fun initialize(
        mediationPlacement: String,
        adsConfig: AdsKitParameters,
        consentManager: ConsentManager?,
        callback: AdsKitWrapper.InitializationCallback,
    ) {
        // Any status other than IDLE_0 makes a repeat call a silent no-op. The new config and
        // callback are then ignored.
        if (currentInitializationStatus != AdsKit.InitializationStatus.IDLE_0) return

        this.adsConfig = adsConfig
        this.callback = callback

        // Must run before the create calls below, because every manager factory reads
        // requireTorlaNoTrackingManager and throws if the tracker is still null.
        setupTorlaNoTrackingManagerField(adsConfig)

        // Not reported, because the callback has only just been stored and the first visible
        // change comes from the consent branch.
        setInitializationStatus(
            AdsKit.InitializationStatus.INITIALIZING_GDPR_1,
            notify = false,
        )

        val application = adsConfig.platformAdapter.application

        // Built eagerly here, after the tracker exists. The app-open wrapper on the next
        // assignment has the same requirement.
        rewardedVideoManagerWrapperInternal = createRewardedVideoManagerWrapper(application)

        appOpenAdManagerWrapperInternal = createAppOpenAdWrapper(application)

        // A null argument falls back to NoOpConsentManager. Its answer then decides which branch
        // the mediation callback takes.
        consentManagerInternal = consentManager ?: NoOpConsentManager()

        initializeMediation(
            application,
            consentManagerInternal,
            adsConfig.platformAdapter.installationId,
        )
    }

    /**
     * Goes through the process-wide AppLovinSdk instance for the stored application, so it needs
     * initialize to have stored a config.
     */
    override fun setMuted(muted: Boolean) {
        val application = adsConfig?.platformAdapter?.application
            ?: throw NullPointerException("Initialize adsKit first")
        val appLovinSdk = AppLovinSdk.getInstance(application)
        appLovinSdk.settings.isMuted = muted
    }

    /**
     * Also called from showConsentActivity's result handler, with the value the consent UI
     * returned.
     */
    override fun setUserConsent(hasUserConsent: Boolean) {
        val applicationContext =
            adsConfig?.platformAdapter?.application?.applicationContext
                ?: error("Application Context is null. Have you called AdsKit.init(adsConfig)?")
        AppLovinPrivacySettings.setHasUserConsent(hasUserConsent, applicationContext)
    }

    /**
     * True only while the status sits at WAITING_APP_TO_CHECK_2. Once showConsentActivity moves it
     * to 3, this returns false.
     */
    override fun shouldAskUserConsent(): Boolean {
        return currentInitializationStatus ==
            AdsKit.InitializationStatus.INITIALIZING_GDPR_WAITING_APP_TO_CHECK_2
    }

    /**
     * Maps the app placement to a mediation placement through nativeAdsConfig. For example, with
     * the map {"home" to "m1"}, placement "home" yields a wrapper for "m1", while "feed" throws
     * IllegalStateException.
     */
    override fun createCustomNativeAdWrapper(
        placement: String?,
    ): AdsKitWrapper.CustomNativeAdWrapper {
        // A null placement is rejected before the config is checked, so it throws even before
        // initialize.
        placement ?: throw NullPointerException("Placement cannot be null.")
        val adsConfig = this.adsConfig
            ?: throw NullPointerException("Initialize adsKit first")
        val nativeAdsConfig = adsConfig.nativeAdsConfig
            ?: throw NullPointerException("No native ads config.")
        val mediationPlacement = nativeAdsConfig
            .metaToMediationPlacement[placement]
            ?: throw IllegalStateException("No mediation placement found for placement $placement.")
        return createCustomNativeAdWrapper(
            application = adsConfig.platformAdapter.application,
            placement = placement,
            mediationPlacement = mediationPlacement,
        )
    }

    override fun getAppOpenAdManagerWrapper(): AdsKitWrapper.AppOpenAdManagerWrapper =
        appOpenAdManagerWrapperInternal

    /**
     * The first call builds the banner manager. Before initialize, that build throws from
     * requireTorlaNoTrackingManager.
     */
    override fun getBannerManagerWrapper(): AdsKitWrapper.BannerManagerWrapper =
        bannerManagerWrapperInternal

    /**
     * Both debuggers need a stored config only to obtain the application for
     * AppLovinSdk.getInstance.
     */
    override fun showMediationDebugger() {
        val application = adsConfig?.platformAdapter?.application
            ?: throw NullPointerException("Initialize adsKit first")
        AppLovinSdk.getInstance(application).showMediationDebugger()
    }

    override fun showCreativeDebugger() {
        val application = adsConfig?.platformAdapter?.application
            ?: throw NullPointerException("Initialize adsKit first")
        AppLovinSdk.getInstance(application).showCreativeDebugger()
    }

    /**
     * Throws IllegalStateException unless the status is exactly WAITING_APP_TO_CHECK_2. This keeps
     * the app from jumping to INITIALIZED_5 from any other step.
     */
    override fun skipConsentCheckStep() {
        check(
            currentInitializationStatus ==
                AdsKit.InitializationStatus.INITIALIZING_GDPR_WAITING_APP_TO_CHECK_2
        ) {
            "You must call \"skipConsentCheckStep\" only when initialization status is " +
                "\"INITIALIZING_GDPR_WAITING_APP_TO_CHECK_2\""
        }
        notifySdkInitializationEnded()
    }

    /**
     * Note that apps must call this method on the main thread
     */
    @MainThread
    override fun showConsentActivity(activity: Activity) {
        // Notified immediately, so listeners see DISPLAYING_3 before the consent UI reports back.
        setInitializationStatus(
            AdsKit.InitializationStatus.INITIALIZING_GDPR_DISPLAYING_3,
        )
        // Either handler advances the status to INITIALIZED_5. Only onResult records consent, and
        // it does so before the status moves.
        consentManagerInternal.tryToShow(
            activity = activity,
            onResult = { hasConsent ->
                setUserConsent(hasConsent)
                notifySdkInitializationEnded()
            },
            onDismissAfterResult = { notifySdkInitializationEnded() },
        )
    }

    /**
     * Listeners go to the shared IlrdManager and can be added before or after initialize, since
     * that manager is built lazily on first use.
     */
    override fun addILRDListener(listener: ILRDListener) {
        ilrdManager.addILRDListener(listener)
    }

    override fun removeILRDListener(listener: ILRDListener) {
        ilrdManager.removeILRDListener(listener)
    }

    /**
     * Uses the same placement lookup and error cases as createCustomNativeAdWrapper. The placer
     * gets the tracker and IlrdManager but not the interceptor.
     */
    override fun installNativeAdsRecyclerViewPlacer(
        metaPlacement: String,
        parameters: NativeAdsRecyclerViewPlacerParameters,
        recyclerView: RecyclerView,
        originalAdapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>,
        hostActivity: Activity,
    ): NativeAdsRecyclerViewPlacer {
        val adsConfig = this.adsConfig
            ?: throw NullPointerException("Initialize adsKit first")
        val nativeAdsConfig = adsConfig.nativeAdsConfig
            ?: throw NullPointerException("No native ads config.")
        val mediationPlacement = nativeAdsConfig
            .metaToMediationPlacement[metaPlacement]
            ?: throw IllegalStateException("No mediation placement found for meta placement $metaPlacement.")
        return RecyclerAdPlacer(
            placement = metaPlacement,
            placementID = mediationPlacement,
            parameters = parameters,
            recyclerView = recyclerView,
            originalAdapter = originalAdapter,
            hostActivity = hostActivity,
            performanceTracker = requireTorlaNoTrackingManager,
            ilrdManager = ilrdManager,
        )
    }
}
