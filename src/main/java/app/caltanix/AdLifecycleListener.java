/*
 * Callback set for an ad's lifecycle. Loading reports a ProcessState, an Integer key and a raw
 * List of placements, so the list's element type is unchecked. Requests take an Activity and view
 * id, showing and closing take a MovingPagesContainer, and an onboarding event carries one boolean
 * user property.
 */
package app.caltanix;

import android.app.Activity;

import java.util.List;

import app.analytics.events.AnalyticsListener;
import app.navigation5.DynamicConfiguration;

public interface AdLifecycleListener {
    void onAdLoaded(
        ProcessState processState,
        Integer keyExtra,
        List adPlacements
    );

    void onAdEvent(
        int filterId,
        AnalyticsListener.OnBoardingEventType onBoardingEventType,
        String userPropertyName,
        boolean userPropertyValue
    );

    void onAdShown(
        DynamicConfiguration.MovingPagesContainer movingPageImpl,
        int viewId,
        int index
    );

    void onAdRequested(Activity activity, int viewId);

    void onAdClosed(DynamicConfiguration.MovingPagesContainer movingPageImpl);

    void onPause(Activity activity);
}
