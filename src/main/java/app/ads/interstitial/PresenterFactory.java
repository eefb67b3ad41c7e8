/*
 * createPresenter builds a new DefaultAdsInitializer on every call, from the tuning store and
 * clock provider taken from AppServiceLocator.
 */
package app.ads.interstitial;

import com.ralvalor.android.apps.guitartuner.app.AppServiceLocator;

public final class PresenterFactory {
    public final PresenterView createPresenter() {
        return new DefaultAdsInitializer(AppServiceLocator.Companion.getTuningStore(), AppServiceLocator.Companion.getClockProvider());
    }
}
