package events

/**
 * Anything published on an EventSink.
 */
interface Event
