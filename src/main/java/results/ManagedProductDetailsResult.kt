/*
 * Details of a one-time product, identified by the product id they carry.
 */
package results

import app.billing4.ManagedProductDetails

data class ManagedProductDetailsResult(val details: ManagedProductDetails) : ProductDetailsResult {
    override val productId get() = details.productId
}
