/*
 * Single-method contract that receives one SessionType event.
 */
package app.tuner.events;

public interface EventHandler {
    void handleEvent(SessionType sessionType);
}
