/*
 * Contract for logging origin-tagged events and user properties, and for registering listeners
 * that receive events as an integer id plus a Bundle.
 */
package analytics3;

import android.os.Bundle;

public interface AnalyticsConnector {

    void logEvent(String origin, String name, Bundle params);

    void setUserProperty(String origin, String name, Object value);

    ListenerHandle registerListener(String origin, AnalyticsListener analyticsListener);

    public interface ListenerHandle {
    }

    public interface AnalyticsListener {
        void onEvent(int id, Bundle extras);
    }
}
