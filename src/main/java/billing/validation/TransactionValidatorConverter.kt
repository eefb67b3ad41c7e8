package billing.validation

import org.json.JSONObject

/**
 * Store-specific parts of server validation: extra request fields, and the verified transaction
 * kept for a validated status.
 */
interface TransactionValidatorConverter {
    fun toVerifiedTransaction(
        transactionStatus: PurchaseValidator.TransactionStatus,
        transactions: Collection<PurchaseTransaction>
    ): PurchaseRepository.VerifiedTransaction

    fun validateTransaction(jsonObject: JSONObject, transaction: PurchaseTransaction)
}
