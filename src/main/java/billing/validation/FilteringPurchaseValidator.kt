/*
 * Splits a batch of purchases by product type and sends each part to one of two validators. Kinds
 * listed in transactionValidationDisabled go to the no-op validator and the rest go to the proxied
 * one. Subscriptions are checked against SUBSCRIPTION and every other purchase against
 * MANAGED_PRODUCT, and the two result lists are then joined.
 */
package billing.validation

import billing.validation.PurchaseValidator.TransactionStatus

class FilteringPurchaseValidator(
    private val proxiedValidator: PurchaseValidator,
    private val noOpValidator: NoOpPurchaseValidator,
    private val transactionValidationDisabled: List<ProductType>
) : PurchaseValidator {

    /**
     * Results do not keep input order: all no-op statuses come first, then the proxied ones.
     * Example: [sub S, in-app I] with only SUBSCRIPTION disabled yields [S unvalidated, then I's
     * status from the proxied validator].
     */
    override fun validate(transactions: Collection<PurchaseTransaction>): List<TransactionStatus> {
        if (transactions.isEmpty()) {
            return emptyList()
        }
        val shouldIgnoreSubscriptions: Boolean =
            transactionValidationDisabled.contains(ProductType.SUBSCRIPTION)
        val shouldIgnoreInApps: Boolean =
            transactionValidationDisabled.contains(ProductType.MANAGED_PRODUCT)
        val ignorablePurchases: MutableList<PurchaseTransaction> = ArrayList()
        val validablePurchases: MutableList<PurchaseTransaction> = ArrayList()
        for (purchase: PurchaseTransaction in transactions) {
            val isSub: Boolean = purchase.isSubscription
            if (isSub) {
                if (shouldIgnoreSubscriptions) {
                    ignorablePurchases.add(purchase)
                } else {
                    validablePurchases.add(purchase)
                }
            } else {
                if (shouldIgnoreInApps) {
                    ignorablePurchases.add(purchase)
                } else {
                    validablePurchases.add(purchase)
                }
            }
        }
        val allStatuses: MutableList<TransactionStatus> = ArrayList()
        // Each validator is called only with a non-empty list, so the proxied one is never called
        // when every purchase is ignored.
        if (ignorablePurchases.isNotEmpty()) {
            val statusesForIgnorable: List<TransactionStatus> =
                noOpValidator.validate(ignorablePurchases)
            allStatuses.addAll(statusesForIgnorable)
        }
        if (validablePurchases.isNotEmpty()) {
            val statusesForValidable: List<TransactionStatus> =
                proxiedValidator.validate(validablePurchases)
            allStatuses.addAll(statusesForValidable)
        }
        return allStatuses
    }
}
