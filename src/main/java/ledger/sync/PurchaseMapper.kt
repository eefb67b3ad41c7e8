package ledger.sync

import com.ralvalor.sdk.billingkit.BillingComponents
import ledger.Ledger
import app.billing4.SubscriptionDetails

/**
 * Centralized mapping from billing kit purchases to Ledger Purchase objects.
 *
 * The mapper determines the PurchaseType (Subscription vs Product) by resolving
 * the product details class from the billing kit.
 */
object PurchaseMapper {

    /**
     * Converts the billing kit purchases to Ledger Purchase objects.
     *
     * @param billingConnection The billing kit instance to query for purchase details
     * @return List of Ledger Purchase objects
     */
    fun toLedgerProducts(billingConnection: BillingComponents): List<Ledger.Purchase> {
        // Maps every stored purchase. Both callers run queryDetailsResult for the same product ids
        // first, so the lookup below reads details fetched just before.
        return billingConnection.purchaseStore.getAll().map { purchase ->
            val productDetails = billingConnection.productDetailsFetcher.toPurchaseRequest(purchase.productId)
            // Anything not resolved as SubscriptionDetails, including a null lookup, is recorded
            // as Product.
            val purchaseType = if (productDetails is SubscriptionDetails) {
                Ledger.Purchase.PurchaseType.Subscription
            } else {
                Ledger.Purchase.PurchaseType.Product
            }
            Ledger.Purchase(
                sku = purchase.productId.value,
                purchaseToken = purchase.purchaseToken,
                type = purchaseType
            )
        }
    }
}
