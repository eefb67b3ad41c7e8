/*
 * Keeps one process-wide BannerManager in a static field. init builds it from the wrapper and
 * configuration on the first call. getInstance returns it, and throws IllegalStateException until
 * init has run.
 */
package bannermanager;

import android.content.Context;

import com.ralvalor.sdk.adskit.AdsKitWrapper;
import com.ralvalor.sdk.adskit.internal.precondition.Precondition;

import adconfig.BannerConfiguration;
import ads.banner.BannerManager;

public abstract class BannerManagerHolder {

    private static BannerManager instance;

    public static void init(Context context,
                            AdsKitWrapper.BannerManagerWrapper wrapper,
                            BannerConfiguration config) {
        Precondition.checkNotNull(context);
        // Later init calls keep the first manager and ignore their new wrapper and configuration.
        if (instance != null) {
            return;
        }
        instance = new BannerManager(wrapper, config);
    }

    public static BannerManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Must call init(Context) before calling this method");
        }
        return instance;
    }
}
