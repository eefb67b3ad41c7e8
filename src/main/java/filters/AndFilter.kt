package filters

/**
 * Matches when every one of its filters matches; an empty list always matches.
 */
class AndFilter(val filters: List<ActionFilter>) : ActionFilter {
    override fun toString(): String = "AndFilter(filters=$filters)"
}
