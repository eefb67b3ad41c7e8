/*
 * Identifies a purchase's origin: External carries no data, while UserInitiated carries the
 * product details, a lanraLioId string, a start time in milliseconds and untyped extra data.
 */
package app.billing6

import results.ProductDetailsResult as ProductDetails

sealed interface PurchaseSource {

    data object External : PurchaseSource

    data class UserInitiated(
        val productOrder: ProductDetails,
        val lanraLioId: String,
        val startTimeInMillis: Long,
        val extraData: Map<*, *>,
    ) : PurchaseSource

}
