package abtest

/**
 * The A/B test group of this installation: the same on every start, from 0 to the builder's
 * group count.
 */
class AbTestResolver(val group: Int)
