package app.log

/**
 * The same log as logging.Logger2, under the name the start and the event store import.
 */
typealias Logger2 = logging.Logger2
