/*
 * Turns a billing-library purchase callback into a PurchaseResult tied to the source that started
 * the purchase. Each outcome carries the same input, obtained through getInput, which subclasses
 * may override.
 */
package billing2

import android.util.Log
import app.billing5.PurchaseRecord
import app.billing6.PurchaseResult
import app.billing6.PurchaseSource
import product.ProductId
import com.android.billingclient.api.Purchase

abstract class PurchaseOperation<T : PurchaseSource>(
    private val input: T
) {
    protected open fun getInput(): T {
        return input
    }

    open fun handlePurchaseResult(responseCode: Int, purchases: List<Purchase>?): PurchaseResult {
        // A success needs code 0 and a non-empty list. Code 0 with a null or empty list falls
        // through to the error branch as UNSPECIFIED.
        return if (responseCode == 0 && purchases != null && !purchases.isEmpty()) {
            Log.d(LOG_TAG, "Purchase operation succeeded -> $purchases")
            val records: MutableList<PurchaseRecord> = ArrayList(purchases.size)
            for (purchase in purchases) {
                // Only the first product id of each purchase is kept. Each purchase therefore
                // becomes exactly one record.
                val productId = ProductId(purchase.products[0])
                val purchaseToken = purchase.purchaseToken
                val quantity = purchase.quantity
                records.add(
                    PurchaseRecord(
                        productId = productId,
                        purchaseToken = purchaseToken,
                        quantity = quantity
                    )
                )
            }
            PurchaseResult.Success(getInput(), records)
        } else if (responseCode == 1) {
            PurchaseResult.Canceled(getInput())
        } else {
            Log.d(LOG_TAG, "Error while purchasing. Response code: $responseCode")
            // Only code 3 gets a specific error code. Any other code, for example 2 or -1, maps to
            // UNSPECIFIED.
            val errorCode = if (responseCode == 3) {
                PurchaseResult.Error.ErrorCode.STORE_SERVICE_UNAVAILABLE
            } else {
                PurchaseResult.Error.ErrorCode.UNSPECIFIED
            }
            PurchaseResult.Error(getInput(), errorCode)
        }
    }

    private companion object {
        private const val LOG_TAG = "PurchaseOp"
    }
}
