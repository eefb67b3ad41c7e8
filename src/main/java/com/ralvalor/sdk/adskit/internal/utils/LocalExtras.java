package com.ralvalor.sdk.adskit.internal.utils;

import com.ralvalor.sdk.adskit.nativead.AdType;

import java.util.Map;

/**
 * Local extras utils.
 */
public final class LocalExtras {
    /**
     * Keys under which the helpers below store and read values. A writer and its reader must use
     * the same constant, or extraction throws.
     */
    private static final String LOCAL_EXTRA_KEY_AD_TYPE = "AdsKit.AdType";
    private static final String LOCAL_EXTRA_KEY_META_PLACEMENT = "AdsKit.MetaPlacement";
    private static final String LOCAL_EXTRA_KEY_HAS_MAIN_IMAGE = "AdsKit.HasMainImage";
    private static final String LOCAL_EXTRA_KEY_MEDIATION_ID = "AdsKit.MediationId";
    private static final String LOCAL_EXTRA_KEY_MEDIATION_PLACEMENT = "AdsKit.MediationPlacement";
    private static final String LOCAL_EXTRA_KEY_PERSONALIZED_AD_USER_CONSENT = "AdsKit.PersonalizedAdUserConsent";

    /**
     * Static helpers only. The private constructor prevents instances.
     */
    private LocalExtras() {

    }

    /**
     * To add local extras: call this helper.
     */
    public static void addLocalExtras(final Map<String, Object> localExtras,
                                      final String mediationId,
                                      final String mediationPlacement,
                                      final String metaPlacement,
                                      final AdType adType,
                                      final boolean personalizedAdUserConsent) {
        // Each put replaces any earlier value under the same key, so a second call keeps only the
        // last values. The map must accept writes. A null argument is stored as null and makes the
        // matching extract call throw later.
        localExtras.put(LOCAL_EXTRA_KEY_MEDIATION_ID, mediationId);
        localExtras.put(LOCAL_EXTRA_KEY_MEDIATION_PLACEMENT, mediationPlacement);
        localExtras.put(LOCAL_EXTRA_KEY_META_PLACEMENT, metaPlacement);
        localExtras.put(LOCAL_EXTRA_KEY_AD_TYPE, adType);
        // The boolean is stored boxed as a Boolean, which is the type
        // extractPersonalizedAdUserConsent checks for.
        localExtras.put(LOCAL_EXTRA_KEY_PERSONALIZED_AD_USER_CONSENT, personalizedAdUserConsent);
    }

    /**
     * Add the native ad status.
     *
     * <p>
     * It's used only for native ad.
     */
    public static void addNativeAdMainImageStatus(final Map<String, Object> localExtras,
                                                  final boolean hasMainImage) {
        // addLocalExtras never writes this key, so extractNativeAdMainImageStatus throws unless
        // this was called on the same map.
        localExtras.put(LOCAL_EXTRA_KEY_HAS_MAIN_IMAGE, hasMainImage);
    }

    /**
     * Extract the ad mediation id.
     *
     * @throws IllegalStateException if no ad mediation id found.
     */
    public static String extractAdMediationId(final Map<String, Object> localExtras) {
        final Object adMediationId = localExtras.get(LOCAL_EXTRA_KEY_MEDIATION_ID);
        // instanceof is false for null, so a missing key, a null value and a value of another type
        // all end in the exception below. The other extractors follow the same rule.
        if (adMediationId instanceof String) {
            return (String) adMediationId;
        }
        throw new IllegalStateException("No ad mediation id found.");
    }

    /**
     * Extract the ad mediation placement.
     *
     * @throws IllegalStateException if no ad mediation placement found.
     */
    public static String extractAdMediationPlacement(final Map<String, Object> localExtras) {
        final Object placement = localExtras.get(LOCAL_EXTRA_KEY_MEDIATION_PLACEMENT);
        if (placement instanceof String) {
            return (String) placement;
        }
        throw new IllegalStateException("No ad  mediation placement found.");
    }

    /**
     * Extract the ad type.
     *
     * @throws IllegalStateException if no ad type found.
     */
    public static AdType extractAdType(final Map<String, Object> localExtras) {
        final Object adType = localExtras.get(LOCAL_EXTRA_KEY_AD_TYPE);
        if (adType instanceof AdType) {
            return (AdType) adType;
        }
        throw new IllegalStateException("No ad type found.");
    }

    /**
     * Extract the meta placement.
     *
     * @throws IllegalStateException if no meta placement found.
     */
    public static String extractMetaPlacement(final Map<String, Object> localExtras) {
        final Object metaPlacement = localExtras.get(LOCAL_EXTRA_KEY_META_PLACEMENT);
        if (metaPlacement instanceof String) {
            return (String) metaPlacement;
        }
        throw new IllegalStateException("No meta placement found.");
    }

    /**
     * Extract the main image status.
     *
     * @throws IllegalStateException if no main image status found.
     */
    public static boolean extractNativeAdMainImageStatus(final Map<String, Object> localExtras) {
        final Object hasMainImage = localExtras.get(LOCAL_EXTRA_KEY_HAS_MAIN_IMAGE);
        // The instanceof check rules out null, so unboxing here cannot throw.
        if (hasMainImage instanceof Boolean) {
            return (Boolean) hasMainImage;
        }
        throw new IllegalStateException("No main image status found.");
    }

    /**
     * Extract personalized ad user consent.
     *
     * @throws IllegalStateException if no  personalized ad user consent found.
     */
    public static boolean extractPersonalizedAdUserConsent(final Map<String, Object> localExtras) {
        final Object personalizedAdUserConsent = localExtras.get(LOCAL_EXTRA_KEY_PERSONALIZED_AD_USER_CONSENT);
        if (personalizedAdUserConsent instanceof Boolean) {
            return (Boolean) personalizedAdUserConsent;
        }
        throw new IllegalStateException("No personalized ad user consent found.");
    }
}
