/*
 * Source of SessionType events: subscribers are added and removed and receive onEvent, while start
 * and stop control the source itself.
 */
package app.tuner.events;

public interface EventSource {

    public interface EventSubscriber {
        void onEvent(SessionType sessionType);
    }

    void start();

    void stop();

    void subscribe(EventSubscriber eventSubscriber);

    void unsubscribe(EventSubscriber eventSubscriber);
}
