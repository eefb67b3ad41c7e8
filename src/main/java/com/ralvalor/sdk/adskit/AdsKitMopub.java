/*
 * Implements the ad-kit wrapper on top of the MoPub SDK. initialize sets up the shared
 * IlrdManager, starts MoPub, builds the interstitial, rewarded, banner and consent wrappers, and
 * subscribes to MoPub consent changes. When MoPub reports that initialization has finished,
 * updateConsentState decides whether the consent popup is needed and stores the answer in
 * shouldAskUserContent; isInitializing is then cleared and the caller's callback runs. Consent
 * flows both ways: MoPub consent changes are saved into the ConsentManager, and any change
 * reported by the consent wrapper clears the popup flag. The getters and the ILRD listener methods
 * rely on fields that only initialize sets.
 */
package com.ralvalor.sdk.adskit;

import android.app.Application;
import android.content.Context;

import androidx.annotation.Keep;

import ads.kit.adapter.impl.R;
import ads.kit.adapter.impl.wrapper.banner.BannerManagerWrapperMopub;
import ads.kit.adapter.impl.wrapper.consent.ConsentWrapperMopub;
import ads.kit.adapter.impl.wrapper.ilrd.IlrdManager;
import ads.kit.adapter.impl.wrapper.ilrd.IlrdManagerImpl;
import ads.kit.adapter.impl.wrapper.interstitial.InterstitialManagerWrapperMopub;
import ads.kit.adapter.impl.wrapper.rewarded.RewardedVideoManagerWrapperMopub;
import ads.shared.core.util.state.ilrd.IlrdManagerHolder;

import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.privacy.ConsentStatus;
import com.mopub.common.privacy.ConsentStatusChangeListener;
import com.mopub.common.privacy.PersonalInfoManager;
import com.ralvalor.sdk.adskit.consent.UserConsentEvent;
import com.ralvalor.sdk.adskit.ilrd.ILRDListener;
import com.ralvalor.sdk.adskit.internal.consent.ConsentActivity;
import com.ralvalor.sdk.adskit.internal.consent.ConsentManager;
import com.ralvalor.sdk.adskit.internal.consent.ConsentModule;

/**
 * {@link AdsKitWrapper} implementation backed by the MoPub SDK.
 */
@Keep
public class AdsKitMopub implements AdsKitWrapper {

    public InterstitialManagerWrapperMopub interstitialManagerWrapperMopub;
    /**
     * Set from updateConsentState once MoPub finishes initializing, and reset to false whenever
     * the consent wrapper reports a change; shouldAskUserConsent returns it.
     */
    public boolean shouldAskUserContent = false;
    public AdsKitWrapper.RewardedVideoManagerWrapper rewardedVideoManagerWrapper;
    public AdsKitWrapper.BannerManagerWrapper bannerManagerWrapper;
    public AdsKitWrapper.ConsentWrapper consentWrapper;
    /**
     * Taken from IlrdManagerHolder during initialize; addILRDListener and removeILRDListener cast
     * it to IlrdManagerImpl, so initialize must have run first.
     */
    public IlrdManager ilrdManager;
    /**
     * True from the start of initialize until the MoPub initialization listener has run.
     */
    public boolean isInitializing;

    /**
     * Subscribed in initialize; it saves only whether personal information may be collected and
     * ignores the old and new status values.
     */
    private ConsentStatusChangeListener createConsentStatusChangeListener() {
        // Listening to any consent changes to update our own status of consent.
        return new ConsentStatusChangeListener() {
            @Override
            public void onConsentStateChange(
                ConsentStatus oldConsentStatus,
                ConsentStatus newConsentStatus,
                boolean canCollectPersonalInformation
            ) {
                ConsentModule.provideConsentManager().saveStatus(canCollectPersonalInformation);
            }
        };
    }

    private ConsentWrapper.Listener createConsentWrapperListener() {
        // Any consent update means the consent popup no longer needs to be shown.
        return new ConsentWrapper.Listener() {
            @Override
            public void onUserConsentChanged(Boolean canCollectPersonalInformation) {
                shouldAskUserContent = false;
            }
        };
    }

    /**
     * Runs after MoPub init and returns true only when GDPR applies, the status is not DNT, no
     * consent is saved locally and MoPub asks for the dialog. Every other path returns false after
     * notifying consent listeners. Throws if MoPub's personal information manager is unavailable.
     */
    private boolean updateConsentState() {
        PersonalInfoManager personalInfoManager = MoPub.getPersonalInformationManager();
        if (personalInfoManager == null) {
            throw new IllegalStateException("MoPub personal information isn't initialized");
        }
        ConsentManager consentManager = ConsentModule.provideConsentManager();
        Boolean gdprApplies = personalInfoManager.gdprApplies();
        // A null gdprApplies is handled like false and goes to the non-GDPR branch.
        if (gdprApplies != null && gdprApplies != Boolean.FALSE) {
            ConsentStatus status = personalInfoManager.getPersonalInfoConsentStatus();
            // If the user is European but is in DNT. Then we disable programmatically the consent
            // If the user is European but had already choosen a consent. we don't ask again for consent
            // If the user is European and shouldShowConsentDialog() return true then we have to ask the user for consent
            if (status == ConsentStatus.DNT) {
                consentManager.saveStatus(false);
                consentManager.notifyUserConsentListeners(new UserConsentEvent(5));
                return false;
            } else if (consentManager.getStatus()) {
                consentManager.notifyUserConsentListeners(new UserConsentEvent(4));
                if (status != ConsentStatus.EXPLICIT_YES) {
                    personalInfoManager.grantConsent();
                }
                return false;
            } else if (personalInfoManager.shouldShowConsentDialog()) {
                return true;
            } else {
                // No DNT, no saved consent and no dialog requested: listeners are notified but the
                // saved status is left unchanged.
                consentManager.notifyUserConsentListeners(new UserConsentEvent(5));
            }
        } else {
            // Outside GDPR, MoPub's own answer is saved as the local status.
            boolean canCollectPersonalInformation = MoPub.canCollectPersonalInformation();
            consentManager.saveStatus(canCollectPersonalInformation);
            consentManager.notifyUserConsentListeners(new UserConsentEvent(5));
        }
        return false;
    }

    @Override
    public void addILRDListener(final ILRDListener listener) {
        // Adding a listener that is already present leaves a single entry.
        IlrdManagerImpl manager = (IlrdManagerImpl) this.ilrdManager;
        if (!manager.listeners.contains(listener)) {
            manager.listeners.add(listener);
        }
    }

    @Override
    public BannerManagerWrapper getBannerManagerWrapper() {
        return bannerManagerWrapper;
    }

    @Override
    public ConsentWrapper getConsentWrapper() {
        return consentWrapper;
    }

    @Override
    public InterstitialManagerWrapper getInterstitialManagerWrapper() {
        return interstitialManagerWrapperMopub;
    }

    @Override
    public RewardedVideoManagerWrapper getRewardedVideoManagerWrapper() {
        return rewardedVideoManagerWrapper;
    }

    @Override
    public void initialize(
        Application application, String adNetworkId, final InitializationCallback callback
    ) {
        // Set first so isInitializing reports true for the whole time MoPub is starting.
        isInitializing = true;
        // The holder is process-wide and is filled only on the first call, so later initialize
        // calls reuse the same manager and its listeners.
        if (IlrdManagerHolder.instance == null) {
            IlrdManagerHolder.instance = new IlrdManagerImpl("5.11.1");
        }
        IlrdManager manager = IlrdManagerHolder.instance;
        if (manager == null) {
            throw new IllegalStateException("Must call init() before calling this method");
        }
        ilrdManager = manager;
        final SdkConfiguration sdkConfiguration =
            new SdkConfiguration.Builder(adNetworkId).build();
        // The consent check lives here because it needs MoPub's personal information manager,
        // which is read only after initialization finishes.
        final SdkInitializationListener initializationListener = new SdkInitializationListener() {
            @Override
            public void onInitializationFinished() {
                shouldAskUserContent = updateConsentState();
                isInitializing = false;
                callback.onInitializationFinished();
            }
        };
        MoPub.initializeSdk(application, sdkConfiguration, initializationListener);
        // The wrappers are built right after MoPub is started, before its listener fires; the
        // rewarded wrapper gets the same SdkConfiguration.
        interstitialManagerWrapperMopub = new InterstitialManagerWrapperMopub();
        rewardedVideoManagerWrapper = new RewardedVideoManagerWrapperMopub(sdkConfiguration);
        bannerManagerWrapper = new BannerManagerWrapperMopub();
        consentWrapper = new ConsentWrapperMopub();
        consentWrapper.setListener(createConsentWrapperListener());
        // If MoPub has no personal information manager yet, no consent-change subscription is
        // made.
        PersonalInfoManager personalInfoManager = MoPub.getPersonalInformationManager();
        if (personalInfoManager != null) {
            ConsentStatusChangeListener consentListener = createConsentStatusChangeListener();
            personalInfoManager.subscribeConsentStatusChangeListener(consentListener);
        }
    }

    @Override
    public boolean isInitializing() {
        return isInitializing;
    }

    /**
     * Like addILRDListener, this needs ilrdManager to have been set by initialize.
     */
    @Override
    public void removeILRDListener(final ILRDListener listener) {
        ((IlrdManagerImpl) ilrdManager).listeners.remove(listener);
    }

    @Override
    public boolean shouldAskUserConsent() {
        return shouldAskUserContent;
    }

    /**
     * Starts the consent screen with the consent text from the string resource.
     */
    @Override
    public void showConsentActivity(Context context) {
        ConsentActivity.startActivity(context,
            context.getString(R.string.mwm_adskit_consent_content));
    }
}
