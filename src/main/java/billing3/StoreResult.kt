package billing3

import product.ProductId

/**
 * A step of a product details query at the store.
 */
interface StoreResult : Purchase2 {
    val storeServiceOperationId: String
    val productIds: List<ProductId>
}
