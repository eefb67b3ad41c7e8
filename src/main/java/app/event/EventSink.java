/*
 * Takes events either delivered with a callback or enqueued without one.
 */
package app.event;

/**
 * 事件接收器
 */
public interface EventSink {

    void deliver(EventBase event, EventCallback callback);

    void enqueue(EventBase event);

}
