/*
 * Contract that maps a batch of purchases to status records, plus the status record itself.
 */
package billing.validation

import product.ProductId

interface PurchaseValidator {
    fun validate(transactions: Collection<PurchaseTransaction>): List<TransactionStatus>

    data class TransactionStatus(
        val productId: ProductId,
        val token: String,
        val quantity: Int,
        val isValidated: Boolean
    ) {
        companion object {
            /**
             * Gives a validated status with quantity 1 and a token made of a prefix plus the
             * current millis, so two calls in the same millisecond give equal objects.
             */
            fun createFake(productId: ProductId): TransactionStatus =
                TransactionStatus(
                    productId = productId,
                    token = "fake_token_" + System.currentTimeMillis(),
                    quantity = 1,
                    isValidated = true
                )
        }
    }
}
