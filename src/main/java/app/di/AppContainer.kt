/*
 * Holds one application-wide `AppContainer` that the host creates once through `initialize` and
 * that all later code reads through static-style accessors on the companion. `initialize` merges
 * the SDK capability sets into the app's own sets and keeps the injected delegates as constructor
 * fields. It then eagerly starts three trackers; every other component is built on the first call
 * to its getter and cached for the container's lifetime. Each companion accessor dereferences
 * `instance` with `!!`, so `initialize` must run before any accessor is called. The long tail of
 * aliases exposes the same objects under other Kotlin and JVM names for callers that use them.
 */
package app.di

import app.action.select.ActionResolver
import app.action.select.ActionResolverFactory
import app.ads.lookup.AdLookup
import app.ads.lookup.AdLookupFactory
import app.analytics.events.AccountService
import app.analytics.events.AdsRewardDelegate
import app.analytics.events.AnalyticsListener
import app.analytics.events.AssetLoading
import app.analytics.events.BillingService
import app.analytics.events.Capability
import app.analytics.events.CountryDelegate
import app.analytics.events.DefaultSetHolder
import app.analytics.events.SolleVikSynchroManager
import app.analytics.events.MobileServicesDelegate
import app.analytics.events.PremiumProvider
import app.config2.AppConfig
import app.dispatch.DispatcherFactory
import app.dispatch.DispatcherProvider
import app.dynamicconfig.ConfigurationSyncManager
import app.dynamicconfig.DynamicConfigurationSynchronizerFactory
import app.rennelia.SolleVikUrlProvider
import app.rennelia.SolleVikUrlProviderFactory
import app.factory.CacheFactory
import app.factory.DeviceLanguageManager
import app.caltanix.AdPresenter
import app.caltanix.AdPresenterFactory
import app.input.InputManagerFactory
import app.manifest.AppManifestManager
import app.manifest.AppManifestProviderFactory
import app.navigation2.ActionDoneReporter
import app.navigation2.ActionDoneReporterFactory
import app.navigation3.NavigationFlowTracker
import app.navigation3.NavigationTrackerFactory
import app.navigation4.ContainerTracker
import app.navigation4.ContainerTrackerFactory
import app.net.JsonRequester
import app.net.NetworkClientFactory
import app.placement.LayerPlacementManager
import app.placement.PlacementManagerFactory
import app.placement2.ActivityNavigator
import app.placement2.StoreFactory
import threading2.MainScheduler
import threading2.Scheduler
import app.tracking.DistantAssetEventListener
import app.tracking.DistantAssetTrackerFactory
import manager.OnBoardingManager
import onboarding.SessionFactory
import app.pagemanager.PageManagerInternal
import app.pagemanager.PageManagerInternalFactory
import preferences.InputStore
import preferences.InputStoreFactory
import app.eventlogger.EventLoggerFactory
import app.token.ApplicationTokenManager
import app.token.ApplicationTokenManagerFactory
import app.version.ApplicationVersionManager
import app.version.ApplicationVersionManagerFactory
import app.debug.DebugManager
import app.debug.DebugManagerFactory
import app.density.ImageDensityConstants
import app.density.ImageDensityConstantsFactory
import app.device.DeviceSmallestWidthManager
import app.device.DeviceSmallestWidthManagerFactory
import app.consent.ConsentManager
import app.consent.ConsentManagerFactory
import app.installation.InstallationIdManager
import app.installation.InstallationIdManagerFactory
import app.assetcache.AssetCacheManager
import app.survey.SurveyInternalManager
import app.survey.SurveyInternalManagerFactory
import app.sdkversion.SdkVersionManager
import app.sdkversion.SdkVersionManagerFactory
import app.sync.SolleVikSynchroManagerFactory
import app.time.TimeManager
import app.time.TimeManagerFactory
import com.ralvalor.android.sdk.dynamic_screen.internal.input_image_import_activity.ImageImporter
import com.ralvalor.android.sdk.dynamic_screen.internal.input_image_import_activity.ImageImporterFactory
import identity.UuidManager
import keyboard.KeyboardManager
import errors.ErrorManager
import app.identity.UuidManagerFactory
import archive.ZipManager
import app.archive.ZipManagerFactory
import permissions.PermissionRequester
import app.permissions.PermissionRequesterFactory
import filter.FilterChecker as EligibilityChecker
import filter.EligibilityFilterFactory
import billing.ProductDetailsSource
import sdk.config.SdkConfig
import app.http.HttpClientFactory
import android.content.Context
import okhttp3.OkHttpClient

/**
 * Application-scoped container holding the injected delegates and the lazily
 * created components.
 */
class AppContainer private constructor(
    private val baseConfig: AppConfig,
    private val appCapabilities: Set<Capability>,
    private val appPlacementRequirements: Map<String, Set<Capability>>,
    private val imageLoader: AssetLoading,
    private val inAppProductDetailsProvider: ProductDetailsSource,
    private val accountDelegate: AccountService,
    private val adsRewardDelegate: AdsRewardDelegate,
    private val billingDelegate: BillingService,
    private val countryDelegate: CountryDelegate,
    private val mobileServicesDelegate: MobileServicesDelegate,
    private val userQualifier: PremiumProvider,
    private val listener: AnalyticsListener,
    private val pageContainerCustomUi: SdkConfig,
) {

    /**
     * Every `xxxLazy` field follows this pattern. Kotlin's `lazy` with no mode argument
     * synchronizes the first read, so the factory runs once per container, and later reads return
     * the same cached object. If the factory throws, the value stays uninitialized and the next
     * read runs the factory again.
     */
    private val actionResolverLazy = lazy { ActionResolverFactory().create() }
    private fun getActionResolver(): ActionResolver = actionResolverLazy.value

    /**
     * This reads the constructor fields, so the manifest manager sees the merged capability sets
     * built in `initialize`, not the raw sets the host passed. For example, with app capabilities
     * {A} and SDK capabilities {B}, it receives {A, B}.
     */
    private val appManifestManagerLazy = lazy {
        AppManifestProviderFactory(appCapabilities, appPlacementRequirements).createProvider()
    }
    private fun getAppManifestManager(): AppManifestManager = appManifestManagerLazy.value

    private val eventLoggerLazy = lazy { EventLoggerFactory().create() }

    private val applicationTokenManagerLazy = lazy { ApplicationTokenManagerFactory().create() }
    private fun getApplicationTokenManager(): ApplicationTokenManager = applicationTokenManagerLazy.value

    private val applicationVersionManagerLazy = lazy { ApplicationVersionManagerFactory().create() }
    private fun getApplicationVersionManager(): ApplicationVersionManager = applicationVersionManagerLazy.value

    private val debugManagerLazy = lazy { DebugManagerFactory().create() }
    private fun debugManager(): DebugManager = debugManagerLazy.value

    /**
     * The language manager is produced by `CacheFactory().createDefault()`. The getter below only
     * fixes its static type to `DeviceLanguageManager`.
     */
    private val deviceLanguageManagerLazy = lazy { CacheFactory().createDefault() }
    private fun deviceLanguageManager(): DeviceLanguageManager = deviceLanguageManagerLazy.value

    private val imageDensityConstantsLazy = lazy { ImageDensityConstantsFactory().create() }
    private fun getImageDensityConstants(): ImageDensityConstants = imageDensityConstantsLazy.value

    private val deviceSmallestWidthManagerLazy = lazy { DeviceSmallestWidthManagerFactory().create() }
    private fun getDeviceSmallestWidthManager(): DeviceSmallestWidthManager = deviceSmallestWidthManagerLazy.value

    private val distantAssetEventListenerLazy = lazy { DistantAssetTrackerFactory().createTracker() }
    private fun getDistantAssetEventListener(): DistantAssetEventListener = distantAssetEventListenerLazy.value

    private val configurationSyncManagerLazy = lazy { DynamicConfigurationSynchronizerFactory().createSynchronizer() }
    private fun getConfigurationSyncManager(): ConfigurationSyncManager = configurationSyncManagerLazy.value

    private val consentManagerLazy = lazy { ConsentManagerFactory().create() }
    private fun getConsentManager(): ConsentManager = consentManagerLazy.value

    private val eligibilityCheckerLazy = lazy { EligibilityFilterFactory().createEligibilityChecker() }
    private fun getEligibilityChecker(): EligibilityChecker = eligibilityCheckerLazy.value

    private val inputManagerLazy = lazy { InputManagerFactory().createManager() }

    private val inputStoreLazy = lazy { InputStoreFactory().create() }
    private fun inputStore(): InputStore = inputStoreLazy.value

    private val imageImporterLazy = lazy { ImageImporterFactory().createImporter() }
    private fun imageImporter(): ImageImporter = imageImporterLazy.value

    private val installationIdManagerLazy = lazy { InstallationIdManagerFactory().create() }
    private fun getInstallationIdManager(): InstallationIdManager = installationIdManagerLazy.value

    /**
     * Unlike its neighbours, the asset cache manager is constructed directly rather than through a
     * factory. It is still created once and only on first use.
     */
    private val assetCacheManagerLazy = lazy { AssetCacheManager() }
    private fun getAssetCacheManager(): AssetCacheManager = assetCacheManagerLazy.value

    private val actionDoneReporterLazy = lazy { ActionDoneReporterFactory().createReporter() }
    private fun getActionDoneReporter(): ActionDoneReporter = actionDoneReporterLazy.value

    private val navigationFlowTrackerLazy = lazy { NavigationTrackerFactory().createNavigationTracker() }
    private fun getNavigationFlowTracker(): NavigationFlowTracker = navigationFlowTrackerLazy.value

    private val containerTrackerLazy = lazy { ContainerTrackerFactory().create() }
    private fun getContainerTracker(): ContainerTracker = containerTrackerLazy.value

    private val layerPlacementManagerLazy = lazy { PlacementManagerFactory().createPlacementManager() }
    private fun getLayerPlacementManager(): LayerPlacementManager = layerPlacementManagerLazy.value

    /**
     * The scheduler comes from `MainScheduler().createScheduler()`. The companion exposes it under
     * the names `getScheduler`, `mainThreadPost` and `getMainThreadPost`, and all of them return
     * this same cached instance.
     */
    private val schedulerLazy = lazy { MainScheduler().createScheduler() }
    private fun scheduler(): Scheduler = schedulerLazy.value

    /**
     * The JSON requester is obtained with `getClient()` on a fresh `NetworkClientFactory`.
     * Whatever that call returns on first access is cached here for all later callers.
     */
    private val jsonRequesterLazy = lazy { NetworkClientFactory().getClient() }
    private fun getJsonRequester(): JsonRequester = jsonRequesterLazy.value

    private val onBoardingManagerLazy = lazy { SessionFactory().createSession() }
    private fun getOnBoardingManager(): OnBoardingManager = onBoardingManagerLazy.value

    private val activityNavigatorLazy = lazy { StoreFactory().create() }
    private fun getActivityNavigator(): ActivityNavigator = activityNavigatorLazy.value

    private val pageManagerInternalLazy = lazy { PageManagerInternalFactory().create() }
    private fun getPageManagerInternal(): PageManagerInternal = pageManagerInternalLazy.value

    private val adPresenterLazy = lazy { AdPresenterFactory().createPresenter() }
    private fun getAdPresenter(): AdPresenter = adPresenterLazy.value

    private val permissionRequesterLazy = lazy { PermissionRequesterFactory().create() }
    private fun getPermissionRequester(): PermissionRequester = permissionRequesterLazy.value

    private val sdkVersionManagerLazy = lazy { SdkVersionManagerFactory().create() }
    private fun getSdkVersionManager(): SdkVersionManager = sdkVersionManagerLazy.value

    /**
     * The client is created through the shared `HttpClientFactory.instance` rather than a new
     * factory. The container keeps a single `OkHttpClient` once it has been built.
     */
    private val okHttpClientLazy = lazy { HttpClientFactory.instance.create() }
    private fun getOkHttpClient(): OkHttpClient = okHttpClientLazy.value

    private val adLookupLazy = lazy { AdLookupFactory().create() }
    private fun getAdLookup(): AdLookup = adLookupLazy.value

    private val surveyInternalManagerLazy = lazy { SurveyInternalManagerFactory().create() }
    private fun surveyInternalManager(): SurveyInternalManager = surveyInternalManagerLazy.value

    private val solleVikSynchroManagerLazy = lazy { SolleVikSynchroManagerFactory().create() }
    private fun getSolleVikSynchroManager(): SolleVikSynchroManager = solleVikSynchroManagerLazy.value

    private val timeManagerLazy = lazy { TimeManagerFactory().create() }
    private fun getTimeManager(): TimeManager = timeManagerLazy.value

    /**
     * Besides the manifest manager, this is the only lazy component built from a constructor
     * argument. The URL provider receives the `AppConfig` stored at `initialize` time.
     */
    private val solleVikUrlProviderLazy = lazy { SolleVikUrlProviderFactory().create(baseConfig) }
    private fun getSolleVikUrlProvider(): SolleVikUrlProvider = solleVikUrlProviderLazy.value

    private val uuidManagerLazy = lazy { UuidManagerFactory().create() }
    private fun getUuidManager(): UuidManager = uuidManagerLazy.value

    private val dispatcherFactoryLazy = lazy { DispatcherProvider().getFactory() }
    private fun getDispatcherFactory(): DispatcherFactory = dispatcherFactoryLazy.value

    /**
     * These three lazies have no private getter. The companion reads them directly through
     * `instance` in `debugParamsStore()`, `productCache` and `errorManager`.
     */
    private val debugParamsStoreLazy = lazy { DebugParamsStore() }
    private val keyboardManagerLazy = lazy { KeyboardManager() }
    private val errorManagerLazy = lazy { ErrorManager() }

    private val zipManagerLazy = lazy { ZipManagerFactory().create() }
    private fun getZipManager(): ZipManager = zipManagerLazy.value

    companion object {

        /**
         * Starts as null and is set only by the first successful `initialize`. No code in this
         * class sets it back to null, so once the container exists it stays for the life of the
         * process.
         */
        private var instance: AppContainer? = null

        fun initialize(
            baseConfig: AppConfig,
            appCapabilities: Set<Capability>,
            appPlacementKeyToRequirements: Map<String, Set<Capability>>,
            imageLoader: AssetLoading,
            inAppProductDetailsProvider: ProductDetailsSource,
            accountDelegate: AccountService,
            adsRewardDelegate: AdsRewardDelegate,
            billingDelegate: BillingService,
            countryDelegate: CountryDelegate,
            mobileServicesDelegate: MobileServicesDelegate,
            userQualifier: PremiumProvider,
            listener: AnalyticsListener,
            pageContainerCustomUi: SdkConfig,
        ) {
            // A second call returns at once, and all of its arguments are discarded. The container
            // keeps the configuration, delegates and capability sets from the first call.
            if (isInitialized()) {
                return
            }

            // The SDK's own capabilities are added to the app's and to every placement's requirements.
            val capabilities = appCapabilities + Capability.capabilities
            // `mapValues` builds a new map with the same keys, and each value becomes the union of
            // that placement's set and the set returned by `DefaultSetHolder.getEmptySet()`.
            // Because these are set unions, an element already present is not duplicated. An empty
            // map stays empty. For example, {"home" to {C}} yields {"home" to {C} ∪ that set}.
            val placementKeyToRequirements = appPlacementKeyToRequirements.mapValues {
                it.value + DefaultSetHolder.getEmptySet() as Set<Capability>
            }

            // The constructor is private, so this is the only place a container is created. It
            // receives the merged sets rather than the caller's originals.
            instance = AppContainer(
                baseConfig,
                capabilities,
                placementKeyToRequirements,
                imageLoader,
                inAppProductDetailsProvider,
                accountDelegate,
                adsRewardDelegate,
                billingDelegate,
                countryDelegate,
                mobileServicesDelegate,
                userQualifier,
                listener,
                pageContainerCustomUi,
            )

            // These calls must come after `instance` is assigned, because each companion getter
            // dereferences `instance!!`. The three trackers are the only components created and
            // initialized during `initialize`; all others wait for their first getter call.
            getNavigationFlowTracker().initialize()
            getContainerTracker().initialize()
            getLayerPlacementManager().initialize()
        }

        /**
         * This is the only accessor that does not throw before setup. Callers that may run before
         * `initialize` can use it as a guard.
         */
        fun isInitialized(): Boolean {
            return instance != null
        }

        /**
         * Like every accessor below, this uses `instance!!`. Calling it before `initialize` throws
         * a `NullPointerException` instead of returning a default.
         */
        fun getSdkConfig(): SdkConfig {
            return instance!!.pageContainerCustomUi
        }

        fun getAppConfig(): AppConfig {
            return instance!!.baseConfig
        }

        /**
         * The companion method has the same name as the private member it calls. The call resolves
         * to the member through `instance`, and the companion may reach it because both live in
         * the same class.
         */
        fun getAdLookup(): AdLookup {
            return instance!!.getAdLookup()
        }

        fun getAdPresenter(): AdPresenter {
            return instance!!.getAdPresenter()
        }

        /**
         * Injected delegates such as this one are returned exactly as the host passed them to the
         * first `initialize`. No wrapping or caching layer sits in between.
         */
        fun getAccountDelegate(): AccountService {
            return instance!!.accountDelegate
        }

        fun getActionResolver(): ActionResolver {
            return instance!!.getActionResolver()
        }

        fun getAdsRewardDelegate(): AdsRewardDelegate {
            return instance!!.adsRewardDelegate
        }

        fun getAppManifestManager(): AppManifestManager {
            return instance!!.getAppManifestManager()
        }

        fun getApplicationTokenManager(): ApplicationTokenManager {
            return instance!!.getApplicationTokenManager()
        }

        fun getApplicationVersionManager(): ApplicationVersionManager {
            return instance!!.getApplicationVersionManager()
        }

        @JvmStatic
        fun getApplication(): Context {
            // The application `Context` is read from the stored `AppConfig`. Every context alias
            // further down funnels into this method.
            return instance!!.baseConfig.application
        }

        fun getBillingDelegate(): BillingService {
            return instance!!.billingDelegate
        }

        fun getAssetCacheManager(): AssetCacheManager {
            return instance!!.getAssetCacheManager()
        }

        @JvmStatic
        fun getDebugManager(): DebugManager {
            return instance!!.debugManager()
        }

        @JvmStatic
        fun getDeviceLanguageManager(): DeviceLanguageManager {
            return instance!!.deviceLanguageManager()
        }

        fun getImageDensityConstants(): ImageDensityConstants {
            return instance!!.getImageDensityConstants()
        }

        fun getDeviceSmallestWidthManager(): DeviceSmallestWidthManager {
            return instance!!.getDeviceSmallestWidthManager()
        }

        fun getDistantAssetEventListener(): DistantAssetEventListener {
            return instance!!.getDistantAssetEventListener()
        }

        /**
         * `EligibilityChecker` is the import alias for `filter.FilterChecker`, so the returned
         * object has that type. The lazy calls
         * `EligibilityFilterFactory().createEligibilityChecker()`.
         */
        fun getEligibilityChecker(): EligibilityChecker {
            return instance!!.getEligibilityChecker()
        }

        fun getSolleVikSynchroManager(): SolleVikSynchroManager {
            return instance!!.getSolleVikSynchroManager()
        }

        fun getTimeManager(): TimeManager {
            return instance!!.getTimeManager()
        }

        @JvmStatic
        fun getImageLoader(): AssetLoading {
            return instance!!.imageLoader
        }

        @JvmStatic
        fun getInProductDetailsSource(): ProductDetailsSource {
            return instance!!.inAppProductDetailsProvider
        }

        fun getSolleVikUrlProvider(): SolleVikUrlProvider {
            return instance!!.getSolleVikUrlProvider()
        }

        @JvmStatic
        fun getInputStore(): InputStore {
            return instance!!.inputStore()
        }

        fun getInstallationIdManager(): InstallationIdManager {
            return instance!!.getInstallationIdManager()
        }

        fun getJsonRequester(): JsonRequester {
            return instance!!.getJsonRequester()
        }

        /**
         * Because `initialize` already read this lazy, the first call here returns a manager whose
         * `initialize()` has already run. The same holds for the navigation flow tracker and the
         * container tracker.
         */
        fun getLayerPlacementManager(): LayerPlacementManager {
            return instance!!.getLayerPlacementManager()
        }

        fun getAnalyticsListener(): AnalyticsListener {
            return instance!!.listener
        }

        fun getMobileServicesDelegate(): MobileServicesDelegate {
            return instance!!.mobileServicesDelegate
        }

        fun getNavigationFlowTracker(): NavigationFlowTracker {
            return instance!!.getNavigationFlowTracker()
        }

        fun getContainerTracker(): ContainerTracker {
            return instance!!.getContainerTracker()
        }

        fun getOnBoardingManager(): OnBoardingManager {
            return instance!!.getOnBoardingManager()
        }

        fun getOkHttpClient(): OkHttpClient {
            return instance!!.getOkHttpClient()
        }

        fun getPageManagerInternal(): PageManagerInternal {
            return instance!!.getPageManagerInternal()
        }

        fun getPermissionRequester(): PermissionRequester {
            return instance!!.getPermissionRequester()
        }

        @JvmStatic
        fun getPremiumProvider(): PremiumProvider {
            return instance!!.userQualifier
        }

        @JvmStatic
        fun getScheduler(): Scheduler {
            return instance!!.scheduler()
        }

        fun getConsentManager(): ConsentManager {
            return instance!!.getConsentManager()
        }

        fun getSdkVersionManager(): SdkVersionManager {
            return instance!!.getSdkVersionManager()
        }

        @JvmStatic
        fun getSurveyInternalManager(): SurveyInternalManager {
            return instance!!.surveyInternalManager()
        }

        fun getConfigurationSyncManager(): ConfigurationSyncManager {
            return instance!!.getConfigurationSyncManager()
        }

        fun getActivityNavigator(): ActivityNavigator {
            return instance!!.getActivityNavigator()
        }

        @JvmStatic
        fun getImageImporter(): ImageImporter {
            return instance!!.imageImporter()
        }

        fun getUuidManager(): UuidManager {
            return instance!!.getUuidManager()
        }

        fun getDispatcherFactory(): DispatcherFactory {
            return instance!!.getDispatcherFactory()
        }

        fun getZipManager(): ZipManager {
            return instance!!.getZipManager()
        }

        fun getActionDoneReporter(): ActionDoneReporter {
            return instance!!.getActionDoneReporter()
        }

        // Names the callers read, each the getter above under another form.
        val context: Context @JvmName("context") get() = getApplication()
        val appContext: Context get() = getApplication()
        val applicationContext: Context get() = getApplication()
        @JvmStatic fun getContext(): Context = getApplication()
        val appConfig: AppConfig @JvmName("appConfig") get() = getAppConfig()
        val pageContainerCustomUi: SdkConfig get() = getSdkConfig()
        val accountService: AccountService get() = getAccountDelegate()
        val billingService: BillingService get() = getBillingDelegate()
        /**
         * The JVM getter is renamed because `getMobileServicesDelegate()` already exists.
         * `mobileServicesService()` further down returns the same delegate.
         */
        val mobileServicesDelegate: MobileServicesDelegate @JvmName("mobileServicesDelegate") get() = getMobileServicesDelegate()
        val premiumProvider: PremiumProvider @JvmName("premiumProvider") get() = getPremiumProvider()
        val assetLoading: AssetLoading get() = getImageLoader()
        val productDetailsSource: ProductDetailsSource get() = getInProductDetailsSource()
        val inAppProductDetailsProvider: ProductDetailsSource @JvmName("inAppProductDetailsProvider") get() = getInProductDetailsSource()
        @JvmStatic fun getInAppProductDetailsProvider(): ProductDetailsSource = getInProductDetailsSource()
        val analyticsListener: AnalyticsListener @JvmName("analyticsListener") get() = getAnalyticsListener()
        val listener: AnalyticsListener get() = getAnalyticsListener()
        val mainThreadPost: Scheduler @JvmName("mainThreadPost") get() = getScheduler()
        fun getMainThreadPost(): Scheduler = getScheduler()
        val networkManager: JsonRequester get() = getJsonRequester()
        val jsonRequester: JsonRequester @JvmName("jsonRequester") get() = getJsonRequester()
        val languageManager: DeviceLanguageManager get() = getDeviceLanguageManager()
        val debugManager: DebugManager @JvmName("debugManager") get() = getDebugManager()
        val timeManager: TimeManager @JvmName("timeManager") get() = getTimeManager()
        val uuidManager: UuidManager @JvmName("uuidManager") get() = getUuidManager()
        val surveyInternalManager: SurveyInternalManager @JvmName("surveyInternalManager") get() = getSurveyInternalManager()
        val configurationSyncManager: ConfigurationSyncManager @JvmName("configurationSyncManager") get() = getConfigurationSyncManager()
        val appManifestManager: AppManifestManager @JvmName("appManifestManager") get() = getAppManifestManager()
        val navigationFlowTracker: NavigationFlowTracker @JvmName("navigationFlowTracker") get() = getNavigationFlowTracker()
        val actionDoneReporter: ActionDoneReporter @JvmName("actionDoneReporter") get() = getActionDoneReporter()
        val actionResolver: ActionResolver @JvmName("actionResolver") get() = getActionResolver()
        val layerPlacementManager: LayerPlacementManager @JvmName("layerPlacementManager") get() = getLayerPlacementManager()
        val pageManagerInternal: PageManagerInternal @JvmName("pageManagerInternal") get() = getPageManagerInternal()
        val permissionRequester: PermissionRequester @JvmName("permissionRequester") get() = getPermissionRequester()
        val onBoardingManager: OnBoardingManager @JvmName("onBoardingManager") get() = getOnBoardingManager()
        val distantAssetEventListener: DistantAssetEventListener @JvmName("distantAssetEventListener") get() = getDistantAssetEventListener()
        val dispatcherFactory: DispatcherFactory @JvmName("dispatcherFactory") get() = getDispatcherFactory()
        val solleVikUrlProvider: SolleVikUrlProvider @JvmName("solleVikUrlProvider") get() = getSolleVikUrlProvider()
        val urlProvider: SolleVikUrlProvider get() = getSolleVikUrlProvider()
        val deviceSmallestWidthManager: DeviceSmallestWidthManager @JvmName("deviceSmallestWidthManager") get() = getDeviceSmallestWidthManager()
        val installationIdManager: InstallationIdManager @JvmName("installationIdManager") get() = getInstallationIdManager()
        val sdkVersionManager: SdkVersionManager @JvmName("sdkVersionManager") get() = getSdkVersionManager()
        val applicationTokenManager: ApplicationTokenManager @JvmName("applicationTokenManager") get() = getApplicationTokenManager()
        val applicationVersionManager: ApplicationVersionManager @JvmName("applicationVersionManager") get() = getApplicationVersionManager()
        /**
         * Despite its name, `eventLogger` returns the ads reward delegate passed to `initialize`.
         * It does not return anything built by `eventLoggerLazy`.
         */
        val eventLogger: AdsRewardDelegate get() = getAdsRewardDelegate()
        fun getBaseConfig(): AppConfig = getAppConfig()
        fun getAppInfo(): ApplicationVersionManager = getApplicationVersionManager()
        fun getSdkInfo(): SdkVersionManager = getSdkVersionManager()
        fun getInstallationProvider(): InstallationIdManager = getInstallationIdManager()
        fun accountService(): AccountService = getAccountDelegate()
        fun billingService(): BillingService = getBillingDelegate()
        /**
         * This is the only accessor for `countryDelegate`. It reads the field through `instance`
         * directly and has no `getX` counterpart.
         */
        fun countryService(): CountryDelegate = instance!!.countryDelegate
        fun mobileServicesService(): MobileServicesDelegate = getMobileServicesDelegate()
        val productCatalog: ProductDetailsSource get() = getInProductDetailsSource()
        /**
         * `chordsStep` returns the `AssetLoading` image loader, the same object as `assetLoading`
         * and `getImageLoader()`.
         */
        val chordsStep: AssetLoading get() = getImageLoader()
        /**
         * The JVM getter is renamed to avoid a clash with `getInputInternalManager()` below. Both
         * return the cached `InputStore` from `inputStoreLazy`.
         */
        val inputInternalManager: InputStore @JvmName("inputInternalManager") get() = getInputStore()
        fun getInputInternalManager(): InputStore = getInputStore()
        /**
         * `getImageImporter`, `inputImageImportActivityManager`,
         * `getInputImageImportActivityManager` and `getImportActivityComponent` all return the
         * single `ImageImporter` built by `ImageImporterFactory().createImporter()`.
         */
        val inputImageImportActivityManager: ImageImporter @JvmName("inputImageImportActivityManager") get() = getImageImporter()
        fun getInputImageImportActivityManager(): ImageImporter = getImageImporter()
        @JvmStatic fun getImportActivityComponent(): ImageImporter = getImageImporter()
        val permissionManager: PermissionRequester get() = getPermissionRequester()
        fun getNavigationFlowProvider(): NavigationFlowTracker = getNavigationFlowTracker()
        /**
         * Renamed for the JVM because `getFilterEvaluator()` is declared on the next line. Both
         * return the eligibility checker.
         */
        val filterEvaluator: EligibilityChecker @JvmName("filterEvaluator") get() = getEligibilityChecker()
        fun getFilterEvaluator(): EligibilityChecker = getEligibilityChecker()
        /**
         * This reads the lazy field through `instance` because no private getter exists. It still
         * throws before `initialize` and creates the store on the first call.
         */
        fun debugParamsStore(): DebugParamsStore = instance!!.debugParamsStoreLazy.value
        /**
         * `productCache` returns the `KeyboardManager` held in `keyboardManagerLazy`. That object
         * is constructed directly, without a factory, on first access.
         */
        val productCache: KeyboardManager get() = instance!!.keyboardManagerLazy.value
        /**
         * The `ErrorManager` is constructed on the first read of this property and reused
         * afterwards. Like the rest of the companion, it requires `initialize` to have run.
         */
        val errorManager: ErrorManager get() = instance!!.errorManagerLazy.value
        /**
         * This is a static alias for `getImageDensityConstants()`. Java callers can reach the same
         * cached density constants without going through `Companion`.
         */
        @JvmStatic fun getDisplayDensity(): ImageDensityConstants = getImageDensityConstants()
    }
}
