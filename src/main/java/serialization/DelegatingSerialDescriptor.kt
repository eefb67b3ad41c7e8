/*
 * Reports the same elements, kind and flags as the wrapped descriptor, so index and name lookups
 * give identical results under the new serial name. Equality and hashing combine both the name and
 * the wrapped descriptor, and the text form is built from this wrapper.
 */
package serialization

import app.serialization.DescriptorText
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind

// Exposes [original] under a different serial name; everything else is delegated.
@ExperimentalSerializationApi
class DelegatingSerialDescriptor(override val serialName: String, private val original: SerialDescriptor) : SerialDescriptor {

    override fun getElementIndex(name: String): Int = original.getElementIndex(name)
    override fun getElementDescriptor(index: Int): SerialDescriptor = original.getElementDescriptor(index)
    override val elementsCount: Int
        get() = original.elementsCount

    override fun getElementName(index: Int): String = original.getElementName(index)

    override fun getElementAnnotations(index: Int): List<Annotation> = original.getElementAnnotations(index)

    override val annotations: List<Annotation>
        get() = original.annotations

    override val kind: SerialKind
        get() = original.kind

    override fun isElementOptional(index: Int): Boolean =
        original.isElementOptional(index)

    override val isInline: Boolean
        get() = original.isInline

    /**
     * Taken from the wrapped descriptor, so wrapping a nullable descriptor yields a nullable one
     * with the new name.
     */
    override val isNullable: Boolean
        get() = original.isNullable

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DelegatingSerialDescriptor) return false
        // Two wrappers around equal descriptors are still unequal when their names differ.
        return this.serialName == other.serialName && this.original == other.original
    }

    override fun hashCode(): Int {
        // Uses the same fields as equals, so equal wrappers hash alike; a name hash of 7 and an
        // original hash of 2 give 7 * 31 + 2 = 219.
        return serialName.hashCode() * 31 + original.hashCode()
    }

    override fun toString(): String = DescriptorText.describe(this)
}
