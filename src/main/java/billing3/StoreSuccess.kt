/*
 * Store result for successful products, adding only elapsed milliseconds.
 */
package billing3

import product.ProductId

class StoreSuccess(
    override val storeServiceOperationId: String,
    override val productIds: List<ProductId>,
    val elapsedMs: Long
) : StoreResult
