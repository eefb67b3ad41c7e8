/*
 * Holds one process-wide RewardedVideoManager. init builds it once, bound to the main thread and
 * to a Handler on the main looper. get returns it, or throws if init has not run.
 */
package com.ralvalor.sdk.adskit.internal.rewardedvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralvalor.sdk.adskit.AdsKitWrapper;
import com.ralvalor.sdk.adskit.internal.precondition.Precondition;

import lifecycle.ActivityCallbacksRegistry;
import placement.MediationPlacementResolver;

public abstract class RewardedVideoManagerHolder {

    private static RewardedVideoManager instance;

    public static void init(
        @NonNull Context context,
        @Nullable AdsKitWrapper.RewardedVideoManagerWrapper rewardedVideoManagerWrapper,
        @NonNull ActivityCallbacksRegistry activityCallbacksRegistry,
        @Nullable MediationPlacementResolver mediation
    ) {
        Precondition.checkNotNull(context);
        Precondition.checkNotNull(activityCallbacksRegistry);
        // Later calls return at once, so a wrapper or resolver passed to a second init is ignored.
        if (instance != null) return;
        // Capturing the main thread and a Handler on its looper lets the manager move listener
        // callbacks onto the main thread, whichever thread calls it.
        Looper mainLooper = Looper.getMainLooper();
        Thread mainThread = mainLooper.getThread();
        Handler mainThreadHandler = new Handler(mainLooper);
        instance = new RewardedVideoManagerImpl(
                rewardedVideoManagerWrapper,
                activityCallbacksRegistry,
                mediation,
                mainThread,
                mainThreadHandler
        );
    }

    public static RewardedVideoManager get() {
        if (instance == null) {
            throw new IllegalStateException("Must call init(Context) before calling this method");
        }
        return instance;
    }
}
