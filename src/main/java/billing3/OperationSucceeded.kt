/*
 * Records a successful store operation, its elapsed time and privately held product ids.
 */
package billing3

import product.ProductId

data class OperationSucceeded(
    override val lanraLioId: String,
    override val storeServiceOperationId: String,
    val elapsedMsSinceStarted: Long,
    private val productIds: List<ProductId>,
) : OperationOutcome
