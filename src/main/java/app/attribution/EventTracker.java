/*
 * Tracks events through named string parameters and registered ListenerRegistry listeners.
 */
package app.attribution;

public interface EventTracker {
    void setParameter(String name, String value);

    void addListener(ListenerRegistry listener);
}
