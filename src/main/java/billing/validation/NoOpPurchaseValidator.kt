/*
 * Validator that checks nothing: each transaction comes back as a status with isValidated false,
 * keeping its product id, token, quantity and input order, and an empty collection gives an empty
 * list.
 */
package billing.validation

import billing.validation.PurchaseValidator.TransactionStatus

class NoOpPurchaseValidator : PurchaseValidator {
    override fun validate(transactions: Collection<PurchaseTransaction>): List<TransactionStatus> {
        return transactions.toStatuses()
    }

    private fun Collection<PurchaseTransaction>.toStatuses(): List<TransactionStatus> {
        val result: MutableList<TransactionStatus> = ArrayList()
        for (purchase: PurchaseTransaction in this) {
            result.add(
                TransactionStatus(
                    purchase.productId,
                    purchase.token,
                    purchase.quantity,
                    false
                )
            )
        }
        return result
    }
}
