/*
 * Represents an application-format capability whose id embeds the version, so version 3 gives
 * "android_application_format_3". Equality and hashing use only the version, so capabilities with
 * equal versions collapse in sets.
 */
package app.analytics.events

import android.content.Context

class AndroidApplicationCapability(private val version: Int) : Capability() {
    override fun getId(context: Context): String {
        return "android_application_format_$version"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AndroidApplicationCapability) return false

        if (version != other.version) return false

        return true
    }

    override fun hashCode(): Int {
        return version
    }

    override fun toString(): String {
        return "AndroidApplicationCapability(version=$version)"
    }
}
