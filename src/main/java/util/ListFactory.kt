package util

/**
 * Small list helpers for the attribute parsers: read-only lists from arrays, and splitting of
 * resource references such as "@android:drawable/x".
 */
object ListFactory {

    @JvmStatic
    fun <T> listOf(items: Array<T>): List<T> = java.util.Collections.unmodifiableList(items.toList())

    /**
     * Splits on every occurrence of the delimiter; empty parts are kept.
     */
    @JvmStatic
    fun split(value: String, delimiter: String): List<String> = value.split(delimiter)

    @JvmStatic
    fun <T> first(list: List<T>): T = list.first()

    @JvmStatic
    fun <T> last(list: List<T>): T = list.last()
}
