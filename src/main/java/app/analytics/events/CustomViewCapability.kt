/*
 * Turns a view class into a capability id by replacing the dots in its canonical name with
 * underscores and lowercasing it; equality and hashing follow the Class object itself.
 */
package app.analytics.events

import android.content.Context
import java.util.Locale

class CustomViewCapability(private val clazz: Class<*>) : Capability() {
    /**
     * Computed eagerly, so com.example.MyView becomes com_example_myview. canonicalName is null
     * for anonymous or local classes, so the !! throws during construction for them.
     */
    private val elementIdSuffix: String = clazz.canonicalName!!.replace('.', '_').lowercase(Locale.ROOT)

    override fun getId(context: Context): String {
        return "embedded_ui_element_id_$elementIdSuffix"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CustomViewCapability) return false

        if (clazz != other.clazz) return false

        return true
    }

    override fun hashCode(): Int {
        return clazz.hashCode()
    }

    override fun toString(): String {
        return "CustomViewCapability(clazz=$clazz)"
    }
}
