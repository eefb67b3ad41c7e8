package com.ralvalor.sdk.adskit.internal.nativead;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvalor.sdk.adskit.internal.config.NativeAdsConfig;
import com.ralvalor.sdk.adskit.internal.precondition.Precondition;

/**
 * Holds one process-wide NativeAdManager, created by the first init call.
 */
@Keep
public class NativeAdModule {

    @Nullable
    private static NativeAdManager nativeAdsManager = null;

    /**
     * Initialize NativeAdModule. Subsequent calls do nothing.
     *
     * @param context      Application Context
     * @param nativeConfig The native config to use
     */
    public static void init(@NonNull Context context, @Nullable NativeAdsConfig nativeConfig) {
        // The context is only null-checked. It is not kept.
        Precondition.checkNotNull(context);
        // Later calls keep the first manager and ignore any different config they pass.
        if (nativeAdsManager != null) {
            return;
        }
        nativeAdsManager = new NativeAdManagerImpl(nativeConfig);
    }

    /**
     * Retrieve the NativeAdsManager instance.
     *
     * @return The NativeAdsManager instance
     */
    public static NativeAdManager provideNativeAdsManager() {
        // Throws until init has run at least once.
        if (nativeAdsManager == null) {
            throw new IllegalStateException("You must call init(Context) before to call this method.");
        }
        return nativeAdsManager;
    }
}
