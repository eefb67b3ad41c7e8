/*
 * Initializes the Google Mobile Ads SDK with the AdMob app ID from the app's manifest meta-data,
 * failing fast when it is absent.
 */
package com.ralvalor.sdk.adskit.admob;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.google.android.gms.ads.MobileAds;
import com.ralvalor.sdk.adskit.internal.precondition.Precondition;

/**
 * Extension to add AdMob as mediation.
 */
public final class AdsKitExtension {
    /**
     * Requires a non-null context. If the meta-data bundle or the APPLICATION_ID key is missing it
     * throws IllegalStateException, and a NameNotFoundException for the app's own package is
     * rethrown wrapped in IllegalStateException.
     */
    public static void init(Context context) {
        Precondition.checkNotNull(context);
        try {
            String packageName = context.getPackageName();
            ApplicationInfo appInfo =
                context.getPackageManager().getApplicationInfo(
                    packageName, PackageManager.GET_META_DATA
                );
            String admobAppId =
                appInfo.metaData == null ? null
                    : appInfo.metaData.getString("com.google.android.gms.ads.APPLICATION_ID", null);
            if (admobAppId == null) {
                throw new IllegalStateException(
                    "AdsKitExtension AdMob - missing configuration. com.google.android.gms.ads." +
                    "APPLICATION_ID required in your apk."
                );
            }
            MobileAds.initialize(context, admobAppId);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
