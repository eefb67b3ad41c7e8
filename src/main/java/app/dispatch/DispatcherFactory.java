/*
 * Creates a Dispatcher for a given string id.
 */
package app.dispatch;

public interface DispatcherFactory {
    Dispatcher createDispatcher(String id);
}
