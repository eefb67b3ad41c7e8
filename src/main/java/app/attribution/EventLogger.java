/*
 * Logs named events with JSON data, and sets user properties and custom parameters.
 */
package app.attribution;

import org.json.JSONObject;

public interface EventLogger {
    void logEvent(String name, JSONObject builder);

    void start();

    void setUserProperty(String property, String value);

    void setCustomParam(String property, String value);
}
