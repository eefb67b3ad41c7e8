package identity

/** Draws identifiers. */
internal interface UuidManager {
    fun generateId(): String
}
