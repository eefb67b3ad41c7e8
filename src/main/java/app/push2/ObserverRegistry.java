/*
 * Adds PushEventListener objects and removes registrations by PushEvent rather than by listener.
 */
package app.push2;

import app.push.PushEventListener;
import app.push.PushEvent;

public interface ObserverRegistry {
    public void register(PushEventListener listener);

    public void unregister(PushEvent eventName);
}
