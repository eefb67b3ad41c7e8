/*
 * Holds an event as three typed maps plus a version number, and the constructor rejects any event
 * that lacks a required key. Builder collects fields in insertion-ordered maps and copies them
 * into a new event on build, so later puts do not change events that were already built. Events
 * from Builder always carry version -1.
 */
package app.attribution

/**
 * Immutable data type that represents an event.
 */
class EventData(
    val stringFields: Map<String, String>,
    val booleanFields: Map<String, Boolean>,
    val longFields: Map<String, Long>,
    val version: Int
) {
    /**
     * Must stay above the init block, because initializers run in declaration order and validation
     * reads this set.
     */
    private val requiredKeys: Set<String> = buildRequiredKeys()

    init {
        validateRequiredKeys(this)
    }

    private fun buildRequiredKeys(): Set<String> {
        val keys = mutableSetOf<String>()
        keys.add("installation_id")
        keys.add("event_type")
        keys.add("value")
        keys.add("local_ts_millis")
        keys.add("local_event_index")
        keys.add("online")
        keys.add("vendor_id")
        keys.add("apps_flyer_id")
        keys.add("emitting_app_version")
        return keys
    }

    private fun validateRequiredKeys(event: EventData) {
        // A key may sit in any of the three maps, for example "online" as a Boolean; a missing key
        // makes check throw IllegalStateException naming that key.
        requiredKeys.forEach { key: String ->
            check(event.stringFields.containsKey(key) || event.booleanFields.containsKey(key) || event.longFields.containsKey(
                key
            )) { "Required key missing: $key" }
        }
    }

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o == null || javaClass != o.javaClass) return false
        val that = o as EventData
        if (version != that.version) return false
        if (stringFields != that.stringFields) return false
        if (booleanFields != that.booleanFields) return false
        if (longFields != that.longFields) return false
        // Every instance builds the same set, so this last check never changes the result;
        // hashCode hashes the same fields, which keeps it consistent with equals.
        return requiredKeys == that.requiredKeys
    }

    override fun hashCode(): Int {
        var result = version
        result = 31 * result + stringFields.hashCode()
        result = 31 * result + booleanFields.hashCode()
        result = 31 * result + longFields.hashCode()
        result = 31 * result + requiredKeys.hashCode()
        return result
    }

    class Builder {
        private val stringFieldMap: MutableMap<String, String> = LinkedHashMap()
        private val booleanFieldMap: MutableMap<String, Boolean> = LinkedHashMap()
        private val longFieldMap: MutableMap<String, Long> = LinkedHashMap()

        fun build(): EventData {
            // The maps are copied, so the Builder can keep being used without affecting this
            // event.
            return EventData(LinkedHashMap(stringFieldMap), LinkedHashMap(booleanFieldMap), LinkedHashMap(longFieldMap), -1)
        }

        fun putString(key: String, value: String): Builder {
            // Putting a key again overwrites it, but the same key put through two different typed
            // methods is kept in both maps.
            stringFieldMap[key] = value
            return this
        }

        fun putLong(key: String, value: Long): Builder {
            longFieldMap[key] = value
            return this
        }

        fun putBoolean(key: String, value: Boolean): Builder {
            booleanFieldMap[key] = value
            return this
        }

    }
}
