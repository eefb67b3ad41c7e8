/*
 * Store result listing product ids, with no timing or error details.
 */
package billing3

import product.ProductId

class StoreProductList(
    override val storeServiceOperationId: String,
    override val productIds: List<ProductId>,
) : StoreResult
