package lifecycle;

import android.app.Activity;

/** Hands activity creation and destruction to the rewarded video manager. */
public interface ActivityCallbacksRegistry {
    void register(ActivityCallbacks callbacks);

    interface ActivityCallbacks {
        void onActivityCreated(Activity activity);

        void onActivityDestroyed(Activity activity);
    }
}
