/*
 * Receives an EventData.Builder as the listener to set.
 */
package app.attribution;

public interface ListenerRegistry {
    void setListener(EventData.Builder builder);
}
