/*
 * Store result for failed products, with elapsed time and error message.
 */
package billing3

import product.ProductId

class StoreFailure(
    override val storeServiceOperationId: String,
    override val productIds: List<ProductId>,
    val elapsedMs: Long,
    val errorMessage: String
) : StoreResult
