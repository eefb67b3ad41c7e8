package filters

/**
 * Always gives the same answer; an action view without a filter child gets ConstantFilter(true).
 */
class ConstantFilter(val value: Boolean) : ActionFilter {
    override fun toString(): String = "ConstantFilter(value=$value)"
}
