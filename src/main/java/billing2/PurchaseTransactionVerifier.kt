/*
 * Builds a verified transaction for the repository directly from a transaction status reported by
 * the validator. The product id, token and quantity are copied from that status alone.
 */
package billing2

import billing.validation.PurchaseRepository
import billing.validation.PurchaseTransaction
import billing.validation.PurchaseValidator
import billing.validation.TransactionValidatorConverter
import org.json.JSONObject

internal class PurchaseTransactionVerifier : TransactionValidatorConverter {

    /**
     * The transactions collection is not read. The result depends only on transactionStatus.
     */
    override fun toVerifiedTransaction(
        transactionStatus: PurchaseValidator.TransactionStatus,
        transactions: Collection<PurchaseTransaction>
    ) =
        PurchaseRepository.VerifiedTransaction(
            transactionStatus.productId,
            transactionStatus.token,
            transactionStatus.quantity
        )

    override fun validateTransaction(jsonObject: JSONObject, transaction: PurchaseTransaction) {
    }
}
