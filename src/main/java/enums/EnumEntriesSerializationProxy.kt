/*
 * Stores only the enum's class and, on deserialization, rebuilds the entries list from that
 * class's constants.
 */
package enums

import java.io.Serializable

internal class EnumEntriesSerializationProxy(entries: Array<out Enum<*>>) : Serializable {
    private val entryType = entries.javaClass.componentType!!

    private fun readResolve(): Any = enumEntries(entryType.enumConstants as Array<out Enum<*>>)
    private companion object {
        private const val serialVersionUID: Long = 0
    }
}
