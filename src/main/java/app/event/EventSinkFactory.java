/*
 * Builds an EventSink from an endpoint, a receiver class, a serializer and options.
 */
package app.event;

/**
 * EventSink 事件接收者工厂
 */
public interface EventSinkFactory {
    EventSink create(String endPoint, Class messageReceiver, Serializer payloadObject, Options customObject);
}
