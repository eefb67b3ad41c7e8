/*
 * Contract for loading and showing an interstitial, registering callbacks told when it completes,
 * and receiving activity creation and destruction notifications.
 */
package app.ads.control;

import android.app.Activity;

public interface InterstitialController {

    interface CompletionCallback {

        void onCompleted();
    }

    void loadInterstitial();

    void addCompletionListener(CompletionCallback callback);

    void removeCompletionListener(CompletionCallback callback);

    void showInterstitial();

    void onActivityCreated(Activity activity);

    void onActivityDestroyed(Activity activity);
}
