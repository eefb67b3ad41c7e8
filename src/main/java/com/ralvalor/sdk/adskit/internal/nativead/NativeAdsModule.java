/*
 * Process-wide holder for one NativeAdsManager, created on the first init call and returned by
 * provideNativeAdsManager, which throws until init has run.
 */
package com.ralvalor.sdk.adskit.internal.nativead;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvalor.sdk.adskit.internal.precondition.Precondition;

import i.i.b.b.d.e.c;
import i.i.b.b.d.j.a_2;

@Keep
public class NativeAdsModule {

    public static NativeAdsManager nativeAdsManager;

    /**
     * Only the context is checked for null; the map argument may be null and is not read here.
     */
    public static void init(@NonNull Context applicationContext,
                            @Nullable c customBindingClassHashMap) {
        Precondition.checkNotNull(applicationContext);
        // Repeat calls keep the instance from the first call and create nothing new.
        if (nativeAdsManager != null) {
            return;
        }
        // The context is not passed to the instance built here.
        nativeAdsManager = new a_2();
    }

    @NonNull
    public static NativeAdsManager provideNativeAdsManager() {
        // Reached when a caller asks for the manager before any init call.
        if (nativeAdsManager == null) {
            throw new IllegalStateException(
                    "You must call init(Context) before to call this method.");
        }
        return nativeAdsManager;
    }
}
