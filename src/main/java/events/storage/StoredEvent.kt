/*
 * Pairs an event's integer id with its serialized JSON text.
 */
package events.storage

data class StoredEvent(val id: Int, val serializedJson: String) {
    /**
     * Sets the id to 0 when only the JSON is given.
     */
    constructor(eventJsonValue: String) : this(0, eventJsonValue)
}
