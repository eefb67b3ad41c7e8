package identity

/** Draws identifiers. */
interface UuidManager {
    fun generateUuid(): String
}
