/*
 * Returns a new random version 4 UUID as its 36-character string.
 */
package identity

import java.util.UUID

internal class UuidGenerator : UuidManager {

    override fun generateUuid(): String = UUID.randomUUID().toString()
}
