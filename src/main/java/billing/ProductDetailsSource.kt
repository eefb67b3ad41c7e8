package billing

/**
 * The store's product details for the skus a dynamic configuration sells: fetched once per sync,
 * then read by the screens.
 */
interface ProductDetailsSource {
    fun fetchDetails(productIds: List<InAppProductId>, listener: Listener)
    fun getInAppProductDetails(inAppProductId: InAppProductId): ProductDetails?

    interface Listener {
        fun onSuccess()
        fun onFailure()
    }
}
