package billing

/**
 * The store id of an in-app product, as the dynamic screens name it.
 */
data class InAppProductId(val value: String)
