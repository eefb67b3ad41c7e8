package A9;

import android.app.Activity;

/** Hands activity creation and destruction to the interstitial manager. */
public interface ActivityLifecycleRegistry {
    void register(Callback callback);

    interface Callback {
        void onActivityCreated(Activity activity);

        void onActivityDestroyed(Activity activity);
    }
}
