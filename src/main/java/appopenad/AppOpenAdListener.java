/*
 * Callback through which app-open ad events, of any subclass, are delivered.
 */
package appopenad;

import androidx.annotation.NonNull;

public interface AppOpenAdListener {
    void onAppOpenAdEventReceived(@NonNull AppOpenAdEvent event);
}
