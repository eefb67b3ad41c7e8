package billing.validation

/**
 * Turns a verified transaction into stored text and back.
 */
interface TransactionJsonCodecContract {
    fun fromJson(json: String): PurchaseRepository.VerifiedTransaction

    fun toJson(verifiedTransaction: PurchaseRepository.VerifiedTransaction): String
}
