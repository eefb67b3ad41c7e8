package product

/**
 * A store product id, such as "tuner_guitar.subscription.premium".
 */
data class ProductId(val value: String)
