package adbanner;

import ads.banner.BannerManager;
import bannermanager.BannerManagerHolder;

/** The banner manager that AdsKit built. */
public final class BannerManagerFactory {
    private BannerManagerFactory() {
    }

    public static BannerManager get() {
        return BannerManagerHolder.getInstance();
    }
}
