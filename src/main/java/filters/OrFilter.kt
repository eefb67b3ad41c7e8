package filters

/**
 * Matches when at least one of its filters matches; an empty list never matches.
 */
class OrFilter(val filters: List<ActionFilter>) : ActionFilter {
    override fun toString(): String = "OrFilter(filters=$filters)"
}
