package enums

/**
 * Builds the [EnumEntries] of a Java enum from its `values()`; the callers use each of these names.
 */
object EnumEntriesFactory {

    @JvmStatic
    fun <E : Enum<E>> of(entries: Array<E>): EnumEntries<E> = EnumEntriesList(entries)

    @JvmStatic
    fun <E : Enum<E>> create(entries: Array<E>): EnumEntries<E> = of(entries)

    @JvmStatic
    fun <E : Enum<E>> enumEntries(entries: Array<E>): EnumEntries<E> = of(entries)

    @JvmStatic
    fun <E : Enum<E>> fromValues(entries: Array<E>): EnumEntries<E> = of(entries)
}

/**
 * Used by [EnumEntriesSerializationProxy], which knows the constants only as `Enum<*>`.
 */
internal fun enumEntries(entries: Array<out Enum<*>>): EnumEntries<*> = entriesOf<Nothing>(entries)

@Suppress("UNCHECKED_CAST")
private fun <E : Enum<E>> entriesOf(entries: Array<out Enum<*>>): EnumEntries<E> =
    EnumEntriesList(entries as Array<E>)
