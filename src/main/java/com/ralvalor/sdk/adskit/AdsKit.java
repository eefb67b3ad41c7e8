/*
 * Offers a static entry point to one ads instance. init finds, by reflection, the single mediation
 * wrapper class that is present, builds it, and constructs the one AdsKit, which initialises the
 * wrapper and wires the banner, interstitial, rewarded video, native and app-open managers,
 * routing internal events to them. Public static methods delegate to that instance, and most first
 * check that init ran. The interstitial, rewarded video and app-open load and show calls, and
 * isAppOpenAdReady, also require status INITIALIZED_5, while skipConsentCheckStep and
 * showConsentActivity require at least status 2. Initialisation listeners are kept on the instance
 * and told about each status change the wrapper reports.
 */
package com.ralvalor.sdk.adskit;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import adconfig.BannerConfiguration;
import adconfig.DisplayConfiguration;
import adconfig.RVConfiguration;
import app.ads3.AppOpenAdManager;
import app.ads3.AppOpenAdManagerStub;
import ads.banner.BannerManager;
import bannermanager.BannerManagerHolder;
import app.ads.interstitial2.InterstitialManager;
import app.ads.interstitial2.InterstitialManagerHolder;
import s2s.AdS2SConfiguration;

import com.ralvalor.sdk.adskit.banner.BannerEvent;
import com.ralvalor.sdk.adskit.banner.BannerListener;
import com.ralvalor.sdk.adskit.consent.ConsentManager;
import com.ralvalor.sdk.adskit.consent.UserConsentListener;
import com.ralvalor.sdk.adskit.ilrd.ILRDListener;
import com.ralvalor.sdk.adskit.internal.config.NativeAdsConfig;
import com.ralvalor.sdk.adskit.internal.event.InternalEventBridge;
import com.ralvalor.sdk.adskit.internal.nativead.NativeAdManager;
import com.ralvalor.sdk.adskit.internal.nativead.NativeAdModule;
import com.ralvalor.sdk.adskit.internal.precondition.Precondition;
import com.ralvalor.sdk.adskit.internal.rewardedvideo.LoadingRewardedVideoActivity;
import com.ralvalor.sdk.adskit.internal.rewardedvideo.RewardedVideoManager;
import com.ralvalor.sdk.adskit.internal.rewardedvideo.RewardedVideoManagerHolder;
import com.ralvalor.sdk.adskit.interstitial.InterstitialEvent;
import com.ralvalor.sdk.adskit.interstitial.InterstitialListener;
import com.ralvalor.sdk.adskit.nativead.NativeAdEvent;
import com.ralvalor.sdk.adskit.nativead.NativeAdListener;
import com.ralvalor.sdk.adskit.nativead.placer.NativeAdsRecyclerViewPlacer;
import com.ralvalor.sdk.adskit.nativead.placer.NativeAdsRecyclerViewPlacerParameters;
import com.ralvalor.sdk.adskit.rewardedvideo.RewardedVideoEvent;
import com.ralvalor.sdk.adskit.rewardedvideo.RewardedVideoListener;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import appopenad.AppOpenAdEvent;
import appopenad.AppOpenAdListener;

public class AdsKit {

    /**
     * The single instance, created by the first init call; no code here clears or replaces it, and
     * every static entry point reads it.
     */
    private static AdsKit sInstance;
    public static final String LOGCAT_TAG = "AdsKit";

    /**
     * Reads the status from the wrapper on each call rather than caching it, and throws
     * IllegalStateException before init.
     */
    @NonNull
    public static InitializationStatus getInitializationStatus() {
        ensureInitCalled();
        return sInstance.adsKitWrapper.getInitializationStatus();
    }

    /**
     * Shorthand for init with a null ConsentManager.
     */
    public static void init(@NonNull AdsKitParameters adsKitParameters) {
        init(adsKitParameters, null);
    }

    /**
     * Needs init to have run, since it reaches sInstance directly; the same holds for
     * removeInitialisationListener, setMuted and showMediationDebugger.
     */
    public static void addInitialisationListener(@NonNull InitialisationListener initialisationListener) {
        sInstance.addInitialisationListenerInternal(initialisationListener);
    }

    public static void removeInitialisationListener(@NonNull InitialisationListener initialisationListener) {
        sInstance.removeInitialisationListenerInternal(initialisationListener);
    }

    public static void addUserConsentListener(@NonNull UserConsentListener userConsentListener) {
        ensureInitCalled();
        sInstance.adsKitWrapper.getConsentManager().addUserConsentListener(userConsentListener);
    }

    public static void removeUserConsentListener(@NonNull UserConsentListener userConsentListener) {
        ensureInitCalled();
        sInstance.adsKitWrapper.getConsentManager().removeUserConsentListener(userConsentListener);
    }

    public static void addILRDListener(@NonNull ILRDListener ilrdListener) {
        ensureInitCalled();
        sInstance.adsKitWrapper.addILRDListener(ilrdListener);
    }

    public static void removeILRDListener(@NonNull ILRDListener ilrdListener) {
        ensureInitCalled();
        sInstance.adsKitWrapper.removeILRDListener(ilrdListener);
    }

    /**
     * Maps ClassNotFoundException to null so that getMediation can probe each candidate class
     * name; other errors from loading or initialising the class still propagate.
     */
    @Nullable
    private static Class<?> classForNameOrNull(String mediationImplementationFullClassName) {
        try {
            return Class.forName(mediationImplementationFullClassName);
        } catch (ClassNotFoundException classNotFoundException) {
            return null;
        }
    }

    /**
     * Loads every Mediation constant's wrapper class by name and requires exactly one to exist.
     * With only the MAX wrapper present, HUAWEI yields null and MAX is returned; with both present
     * the second hit throws, and with neither the check after the loop throws. The probe runs
     * again on every call.
     */
    @NonNull
    public static Mediation getMediation() {
        Mediation mediationCandidate = null;
        for (Mediation mediation : Mediation.values()) {
            String mediationImplementationFullClassName = mediation.wrapperFullClassName;
            Class<?> mediationImplementationClass = classForNameOrNull(mediationImplementationFullClassName);
            if (mediationImplementationClass != null) {
                if (mediationCandidate != null) {
                    throw new IllegalStateException("Your application cannot depends several implementation of ads-kit: Max or HMS (Huawei)");
                }
                mediationCandidate = mediation;
            }
        }

        if (mediationCandidate == null) {
            throw new IllegalStateException("No mediation supported. Check your dependencies. You should depend on one mediation: Max or HMS (Huawei)");
        }

        return mediationCandidate;
    }


    /**
     * getMediation already throws when no wrapper class loads, so this null check only covers the
     * name failing to resolve on this second lookup.
     */
    private static AdsKitWrapper instantiateAdsKitWrapper() {
        Class<?> mediationImplementationClass = classForNameOrNull(getMediation().wrapperFullClassName);
        if (mediationImplementationClass == null) {
            throw new IllegalStateException("Internal adsKit issue. getMediation() should have thrown");
        }
        return instantiateAdsKitWrapper(mediationImplementationClass);
    }

    /**
     * Needs a public no-argument constructor. Any reflective failure, including an exception
     * thrown inside that constructor, is rethrown as IllegalStateException, and a class that is
     * not an AdsKitWrapper fails the cast with ClassCastException.
     */
    private static AdsKitWrapper instantiateAdsKitWrapper(Class<?> mediation) {
        try {
            return (AdsKitWrapper) mediation.getConstructor().newInstance();
        } catch (NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Only the first call builds the instance; later calls still null-check the parameters but
     * otherwise ignore them and the ConsentManager.
     */
    public static void init(@NonNull AdsKitParameters adsKitParameters, @Nullable ConsentManager consentManager) {
        Precondition.checkNotNull(adsKitParameters);
        if (sInstance == null) {
            AdsKitWrapper adsKitWrapper = instantiateAdsKitWrapper();
            sInstance = new AdsKit(adsKitWrapper, adsKitParameters, consentManager);
        }
    }

    /**
     * Returns the value stored under the key set's first key, so the choice follows the map's
     * iteration order (insertion order for a LinkedHashMap, unspecified for a HashMap). An empty
     * map makes next() throw NoSuchElementException, and a null map throws NullPointerException.
     */
    private static String extractFirstElement(Map<String, String> metaToMediationPlacement) {
        final Iterator<String> metaPlacementIterator = metaToMediationPlacement.keySet().iterator();
        final String metaPlacement = metaPlacementIterator.next();
        return metaToMediationPlacement.get(metaPlacement);
    }

    /**
     * Taken from the platform adapter; it is the context handed to every manager and the one used
     * to start the rewarded video activity.
     */
    @NonNull
    private final Application application;

    /**
     * The mediation implementation chosen by getMediation; initialisation, consent, muting, the
     * debugger and native placers all go through it.
     */
    private final AdsKitWrapper adsKitWrapper;

    /**
     * The five ad managers below are assigned at the end of the constructor, and event dispatch
     * through InternalEventBridge reaches them through these fields.
     */
    private final NativeAdManager nativeAdsManager;

    private final BannerManager bannerManager;

    private final InterstitialManager interstitialManager;

    private final RewardedVideoManager rewardedVideoManager;
    private final AppOpenAdManager appOpenAdManager;

    /**
     * Order matters here. The event bridge is installed first, then the wrapper is initialised
     * with the first configured placement, and only then are the managers built from the wrapper's
     * per-format wrappers and the parameters.
     */
    private AdsKit(@NonNull AdsKitWrapper adsKitWrapper, @NonNull AdsKitParameters adsKitParameters, @Nullable ConsentManager consentManager) {
        Precondition.checkNotNull(adsKitWrapper);
        Precondition.checkNotNull(adsKitParameters);

        application = adsKitParameters.getPlatformAdapter().getApplication();
        this.adsKitWrapper = adsKitWrapper;

        // The anonymous delegate reads the manager fields when an event arrives, not when it is
        // installed, so each event type reaches the manager assigned further down.
        InternalEventBridge.install(new InternalEventBridge.InternalEventDelegate() {
            @Override
            public void onNativeAdEvent(NativeAdEvent nativeAdEvent) {
                nativeAdsManager.notifyNativeAdListeners(nativeAdEvent);
            }

            @Override
            public void onInterstitialEvent(InterstitialEvent interstitialEvent) {
                interstitialManager.dispatchEvent(interstitialEvent);
            }

            @Override
            public void onRewardedVideoEvent(RewardedVideoEvent rewardedVideoEvent) {
                rewardedVideoManager.notifyListeners(rewardedVideoEvent);
            }

            @Override
            public void onAppOpenAdEvent(AppOpenAdEvent event) {
                appOpenAdManager.setPaidListener(event);
            }

            @Override
            public void onBannerEvent(BannerEvent bannerEvent) {
                bannerManager.dispatchEvent(bannerEvent);
            }

        });

        // Throws IllegalStateException when the parameters hold none of the four placement
        // configurations.
        String metaPlacement = getFirstMediationPlacement(adsKitParameters);
        adsKitWrapper.initialize(metaPlacement, adsKitParameters, consentManager, new AdsKitWrapper.InitializationCallback() {
            @Override
            public void onInitializationStatusChanged() {
                // Iterates over a copy so that a listener may add or remove listeners from
                // onChanged without a ConcurrentModificationException; such changes apply from the
                // next notification.
                for (InitialisationListener initialisationListener : new ArrayList<>(initialisationListeners)) {
                    initialisationListener.onChanged();
                }
            }
        });
        // One configuration object, obtained for the application, is shared by the interstitial
        // and rewarded video managers.
        AdS2SConfiguration adS2SConfiguration = AdS2SConfiguration.getInstance(application);

        // Each holder is initialised and its manager read straight back. The banner holder gets
        // the mediation settings, the interstitial holder the ad settings and the rewarded video
        // holder the frequency settings.
        BannerManagerHolder.init(application, adsKitWrapper.getBannerManagerWrapper(), adsKitParameters.getMediationSettings());
        bannerManager = BannerManagerHolder.getInstance();
        InterstitialManagerHolder.init3(application, adsKitWrapper.getInterstitialManagerWrapper(), adS2SConfiguration, adsKitParameters.getAdSettings());
        interstitialManager = InterstitialManagerHolder.getInstance();
        RewardedVideoManagerHolder.init(application, adsKitWrapper.getRewardedVideoManagerWrapper(), adS2SConfiguration, adsKitParameters.getFrequencySettings());
        rewardedVideoManager = RewardedVideoManagerHolder.get();
        NativeAdModule.init(application, adsKitParameters.getNativeAdsConfig());
        nativeAdsManager = NativeAdModule.provideNativeAdsManager();
        adsKitParameters.getAdapterSettings();
        appOpenAdManager = new AppOpenAdManagerStub();
    }

    /**
     * Consults only the first non-null configuration, in this priority: ad settings, frequency
     * settings, mediation settings, native ads config. For example, with ad settings null and
     * frequency settings set, it returns the first rewarded video mapping's value even if banner
     * and native configs exist. If the chosen map is empty, extractFirstElement throws instead of
     * falling back.
     */
    private String getFirstMediationPlacement(AdsKitParameters adsKitParameters) {
        String metaPlacement = null;

        DisplayConfiguration displayConfiguration = adsKitParameters.getAdSettings();
        if (displayConfiguration != null) {
            Map<String, String> metaToMediationPlacement = displayConfiguration.getMetaToMediationPlacement();
            metaPlacement = extractFirstElement(metaToMediationPlacement);
        } else {
            RVConfiguration rvConfiguration = adsKitParameters.getFrequencySettings();
            if (rvConfiguration != null) {
                Map<String, String> metaToMediationPlacement = rvConfiguration.getMetaToMediationPlacement();
                return extractFirstElement(metaToMediationPlacement);
            } else {
                BannerConfiguration bannerConfiguration = adsKitParameters.getMediationSettings();
                if (bannerConfiguration != null) {
                    Map<String, String> metaToMediationPlacement = bannerConfiguration.getMetaToMediationPlacement();
                    return extractFirstElement(metaToMediationPlacement);
                } else {
                    NativeAdsConfig nativeAdsConfig = adsKitParameters.getNativeAdsConfig();
                    if (nativeAdsConfig != null) {
                        Map<String, String> metaToMediationPlacement = nativeAdsConfig.getMetaToMediationPlacement();
                        return extractFirstElement(metaToMediationPlacement);
                    } else {
                        // Reached only when all four configurations are null.
                        throw new IllegalStateException("There is no metaPlacement in config AdsConfig which can be used.");
                    }
                }
            }
        }
        return metaPlacement;

    }

    /**
     * Registration order is kept and duplicates by equals are rejected. There is no locking, and
     * notification iterates over a copy.
     */
    private final List<InitialisationListener> initialisationListeners = new ArrayList<>();

    private void addInitialisationListenerInternal(InitialisationListener initialisationListener) {
        // A second add of an equal listener is ignored, so each listener is notified once per
        // change.
        if (initialisationListeners.contains(initialisationListener)) {
            return;
        }
        initialisationListeners.add(initialisationListener);
    }

    private void removeInitialisationListenerInternal(InitialisationListener initialisationListener) {
        // Removes the first equal entry; removing a listener that was never registered does
        // nothing.
        initialisationListeners.remove(initialisationListener);
    }

    public static void setMuted(boolean muted) {
        sInstance.setMutedInternal(muted);
    }

    private void setMutedInternal(boolean muted) {
        adsKitWrapper.setMuted(muted);
    }

    /**
     * Allowed once the status value is at least 2. The check is a lower bound, so any later step
     * such as INITIALIZED_5 also passes.
     */
    public static void skipConsentCheckStep() {
        ensureInitCalled();
        ensureReachInitializationStatus("skipConsentCheckStep() failed", InitializationStatus.INITIALIZING_GDPR_WAITING_APP_TO_CHECK_2);
        sInstance.adsKitWrapper.skipConsentCheckStep();
    }

    public static boolean showConsentActivity(@NonNull Activity activity) {
        ensureInitCalled();
        ensureReachInitializationStatus("showConsentActivity() failed", InitializationStatus.INITIALIZING_GDPR_WAITING_APP_TO_CHECK_2);
        // Returns false, showing nothing, when the wrapper says consent need not be asked; true
        // only means the wrapper was asked to show its consent activity.
        if (!sInstance.adsKitWrapper.shouldAskUserConsent()) {
            return false;
        }
        sInstance.adsKitWrapper.showConsentActivity(activity);
        return true;
    }

    /**
     * Native ad listeners live in the native ads manager, which receives native ad events from the
     * internal event bridge.
     */
    public static void addNativeAdListener(@NonNull NativeAdListener nativeAdListener) {
        ensureInitCalled();
        sInstance.nativeAdsManager.addNativeAdListener(nativeAdListener);
    }

    public static void removeNativeAdListener(@NonNull NativeAdListener nativeAdListener) {
        ensureInitCalled();
        sInstance.nativeAdsManager.removeNativeAdListener(nativeAdListener);
    }

    public static NativeAdsRecyclerViewPlacer installNativeAdsPlacer(
            @NonNull String placement,
            @NonNull NativeAdsRecyclerViewPlacerParameters nativeAdsRecyclerViewPlacerParameters,
            @NonNull RecyclerView recyclerView,
            @NonNull RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter,
            @NonNull Activity activity) {
        ensureInitCalled();
        // Placer creation is left to the mediation wrapper and, unlike loading and showing, needs
        // only init, not a particular initialization status.
        return sInstance.adsKitWrapper.installNativeAdsRecyclerViewPlacer(
                placement,
                nativeAdsRecyclerViewPlacerParameters,
                recyclerView,
                adapter,
                activity);

    }

    public static AdsKitWrapper.CustomNativeAdWrapper createCustomNativeAdWrapper(@NonNull String placement) {
        ensureInitCalled();
        return sInstance.adsKitWrapper.createCustomNativeAdWrapper(placement);
    }

    public static void showMediationDebugger() {
        sInstance.showMediationDebuggerInternal();
    }

    private void showMediationDebuggerInternal() {
        adsKitWrapper.showMediationDebugger();
    }

    /**
     * Turns a call made before init into an IllegalStateException with a clear message, rather
     * than a NullPointerException on sInstance.
     */
    private static void ensureInitCalled() {
        if (sInstance == null) {
            throw new IllegalStateException("AdsKit.init never called.");
        }
    }

    /**
     * Compares numeric values, so the current status passes when it is at or past the target. For
     * example, current INITIALIZING_MEDIATION_4 against target INITIALIZED_5 gives 4 < 5 and
     * throws with both names and the caller's message. Against target
     * INITIALIZING_GDPR_WAITING_APP_TO_CHECK_2 it passes, since 4 >= 2.
     */
    private static void ensureReachInitializationStatus(String message, InitializationStatus initializationStatusToReach) {
        InitializationStatus currentInitializationStatus = getInitializationStatus();
        if (currentInitializationStatus.value < initializationStatusToReach.value) {
            String errorMessage = "Wrong initializationStatus. currentInitializationStatus: " + currentInitializationStatus
                    + ". initializationStatusToReach: " + initializationStatusToReach + ". " + message;
            throw new IllegalStateException(errorMessage);
        }
    }

    /**
     * onChanged carries no data, so callers read getInitializationStatus to learn the new state.
     */
    @Keep
    public interface InitialisationListener {
        void onChanged();
    }

    /**
     * Initialization steps, ordered by their value.
     */
    @Keep
    public enum InitializationStatus {

        IDLE_0(0),
        INITIALIZING_GDPR_1(1),
        INITIALIZING_GDPR_WAITING_APP_TO_CHECK_2(2),
        INITIALIZING_GDPR_DISPLAYING_3(3),
        INITIALIZING_MEDIATION_4(4),
        INITIALIZED_5(5);

        /**
         * Status checks use this number, not ordinal(), so the numbers must keep increasing along
         * the initialization steps for the lower-bound test to mean progress.
         */
        final int value;

        InitializationStatus(int number) {
            this.value = number;
        }
    }

    /**
     * Each constant names the wrapper class that getMediation looks for by reflection, and these
     * class name strings must match the real classes or detection fails.
     */
    @Keep
    public enum Mediation {
        HUAWEI("huawei", "com.ralvalor.sdk.adskit.AdsKitHuawei"),
        MAX("max", "com.ralvalor.sdk.adskit.AdsKitMax");

        @NonNull
        public String getMediationId() {
            return mediationId;
        }

        final String mediationId;
        final String wrapperFullClassName;

        Mediation(String mediationId, String wrapperFullClassName) {
            this.mediationId = mediationId;
            this.wrapperFullClassName = wrapperFullClassName;
        }

    }

    /**
     * Needs only init; unlike loadInterstitial and showInterstitial, it has no initialization
     * status check.
     */
    public static boolean isInterstitialLoaded(@NonNull android.app.Activity activity, @NonNull String placement) {
        ensureInitCalled();
        return sInstance.isInterstitialLoadedInternal(activity, placement);
    }

    private boolean isInterstitialLoadedInternal(Activity activity, String placement) {
        return interstitialManager.isLoaded(activity, placement);
    }

    public static boolean loadInterstitial(@NonNull Activity activity, @NonNull String placement) {
        ensureInitCalled();
        // The error message embeds the placement, for example "loadInterstitial(home) failed".
        ensureReachInitializationStatus("loadInterstitial(" + placement + ") failed", InitializationStatus.INITIALIZED_5);
        return sInstance.loadInterstitialInternal(activity, placement);
    }

    private boolean loadInterstitialInternal(Activity activity, String placement) {
        return interstitialManager.load(activity, placement);
    }

    public static boolean showInterstitial(@NonNull android.app.Activity activity, @NonNull String placement) {
        // Passes a null subPlacementId through to the interstitial manager.
        return showInterstitial(activity, placement, null);
    }

    public static boolean showInterstitial(@NonNull android.app.Activity activity, @NonNull String placement, @Nullable String subPlacementId) {
        ensureInitCalled();
        // String concatenation prints a missing sub-placement as "null", for example
        // "showInterstitial(home, null) failed".
        ensureReachInitializationStatus("showInterstitial(" + placement + ", " + subPlacementId + ") failed", InitializationStatus.INITIALIZED_5);
        return sInstance.showInterstitialInternal(activity, placement, subPlacementId);
    }

    private boolean showInterstitialInternal(Activity activity, String placement, String subPlacementId) {
        return interstitialManager.show(activity, placement, subPlacementId);
    }

    public static void addInterstitialListener(@NonNull InterstitialListener interstitialListener) {
        ensureInitCalled();
        sInstance.addInterstitialListenerInternal(interstitialListener);
    }

    private void addInterstitialListenerInternal(InterstitialListener interstitialListener) {
        interstitialManager.addListener(interstitialListener);
    }

    public static void removeInterstitialListener(@NonNull InterstitialListener interstitialListener) {
        ensureInitCalled();
        sInstance.removeInterstitialListenerInternal(interstitialListener);
    }

    private void removeInterstitialListenerInternal(InterstitialListener interstitialListener) {
        interstitialManager.removeListener(interstitialListener);
    }

    public static void addRewardedVideoListener(@NonNull RewardedVideoListener rewardedVideoListener) {
        ensureInitCalled();
        sInstance.rewardedVideoManager.addListener(rewardedVideoListener);
    }

    public static void removeRewardedVideoListener(@NonNull RewardedVideoListener rewardedVideoListener) {
        ensureInitCalled();
        sInstance.rewardedVideoManager.removeListener(rewardedVideoListener);
    }

    /**
     * Returns the rewarded video manager's result, and requires INITIALIZED_5.
     */
    public static boolean loadRewardedVideo(@NonNull String placement) {
        ensureInitCalled();
        ensureReachInitializationStatus("loadRewardedVideo(" + placement + ") failed", InitializationStatus.INITIALIZED_5);
        return sInstance.loadRewardedVideoInternal(placement);
    }

    private boolean loadRewardedVideoInternal(String placement) {
        return rewardedVideoManager.loadRewardedVideo(placement);
    }

    /**
     * Needs only init, with no initialization status check, unlike loading and showing.
     */
    public static boolean isRewardedVideoLoaded(@NonNull String placement) {
        ensureInitCalled();
        return sInstance.isRewardedVideoLoadedInternal(placement);
    }

    private boolean isRewardedVideoLoadedInternal(String placement) {
        return rewardedVideoManager.hasRewardedVideo(placement);
    }

    public static void showRewardedVideo(@NonNull String placement) {
        showRewardedVideo(placement, null);
    }

    /**
     * Does not show the ad here. It starts LoadingRewardedVideoActivity from the application
     * context with the placement and sub-placement, then returns at once with no result.
     */
    public static void showRewardedVideo(@NonNull String placement, @Nullable String subPlacementId) {
        ensureInitCalled();
        ensureReachInitializationStatus("showRewardedVideo(" + placement + ", " + subPlacementId + ") failed", InitializationStatus.INITIALIZED_5);
        sInstance.showRewardedVideoInternal(placement, subPlacementId);
    }

    private void showRewardedVideoInternal(String placement, String subPlacementId) {
        LoadingRewardedVideoActivity.startActivity(application, placement, subPlacementId);
    }

    public static void addBannerListener(@NonNull BannerListener bannerListener) {
        ensureInitCalled();
        sInstance.bannerManager.addListener(bannerListener);
    }

    public static void removeBannerListener(@NonNull BannerListener bannerListener) {
        ensureInitCalled();
        sInstance.bannerManager.removeListener(bannerListener);
    }

    /**
     * Delegates to the banner manager for the given activity and needs only init.
     */
    public static int getBannerHeightPx(Activity activity) {
        ensureInitCalled();
        return sInstance.getBannerHeightPxInternal(activity);
    }

    private int getBannerHeightPxInternal(Activity activity) {
        return bannerManager.getBannerHeightPx(activity);
    }

    public static void addAppOpenAdListener(@NonNull AppOpenAdListener appOpenAdListener) {
        ensureInitCalled();
        sInstance.appOpenAdManager.setLoadListener(appOpenAdListener);
    }

    public static void removeAppOpenAdListener(@NonNull AppOpenAdListener appOpenAdListener) {
        ensureInitCalled();
        sInstance.appOpenAdManager.setDisplayListener(appOpenAdListener);
    }

    /**
     * Unlike isInterstitialLoaded and isRewardedVideoLoaded, this readiness query also requires
     * INITIALIZED_5 and throws before that status is reached.
     */
    public static boolean isAppOpenAdReady(@NonNull String placement) {
        ensureInitCalled();
        ensureReachInitializationStatus("isAppOpenAdReady(" + placement + ") failed", InitializationStatus.INITIALIZED_5);
        return sInstance.appOpenAdManager.isAppOpenAdReady(placement);
    }

    public static void loadAppOpenAd(@NonNull String placement) {
        ensureInitCalled();
        ensureReachInitializationStatus("loadAppOpenAd(" + placement + ") failed", InitializationStatus.INITIALIZED_5);
        sInstance.appOpenAdManager.loadAppOpenAd(placement);
    }

    public static void showAppOpenAd(@NonNull String placement) {
        ensureInitCalled();
        ensureReachInitializationStatus("showAppOpenAd(" + placement + ") failed", InitializationStatus.INITIALIZED_5);
        sInstance.appOpenAdManager.showAppOpenAd(placement);
    }

}
