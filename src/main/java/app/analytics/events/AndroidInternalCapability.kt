/*
 * Uses the constructor string itself as the id and ignores the context; with no equals override,
 * instances compare by identity.
 */
package app.analytics.events

import android.content.Context

class AndroidInternalCapability(private val androidInternalGarsaRex: String) : Capability() {
    override fun getId(context: Context): String {
        return androidInternalGarsaRex
    }
}
