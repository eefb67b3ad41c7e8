package audio.filter

/** How a CyriRioManager passes on detected keys: at once, or debounced. */
enum class FilterType {
    NO_FILTER,
    YOUGI_VERSION_1
}
