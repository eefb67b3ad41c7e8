/*
 * Keeps one process-wide InterstitialManager, created by init3 and returned by getInstance. init3
 * must run first; until it has, getInstance throws IllegalStateException.
 */
package app.ads.interstitial2;

import android.content.Context;

import com.ralvalor.sdk.adskit.AdsKitWrapper;
import com.ralvalor.sdk.adskit.internal.precondition.Precondition;

import A9.ActivityLifecycleRegistry;
import v9.InterstitialConfig;

public abstract class InterstitialManagerHolder {

    private static InterstitialManager instance;

    public static void init3(Context context,
                             AdsKitWrapper.InterstitialManagerWrapper wrapper,
                             ActivityLifecycleRegistry activityLifecycleRegistry,
                             InterstitialConfig adsConfig) {
        Precondition.checkNotNull(context);
        Precondition.checkNotNull(activityLifecycleRegistry);

        // Repeat calls after the first return here, so later wrapper, registry or config arguments
        // never replace the existing instance.
        if (instance != null) {
            return;
        }

        instance = new InterstitialManagerImpl(wrapper, activityLifecycleRegistry, adsConfig);
    }

    public static InterstitialManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Must call init(Context) before calling this method");
        }
        return instance;
    }
}
