/*
 * Returns a new UuidGenerator as the UuidManager on each call.
 */
package app.identity

import identity.UuidGenerator
import identity.UuidManager

class UuidManagerFactory {
    fun create(): UuidManager = UuidGenerator()
}
