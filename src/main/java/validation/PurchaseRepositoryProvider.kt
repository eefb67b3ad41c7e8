package validation

import billing.validation.PurchaseRepository

/**
 * Opens the store of verified transactions.
 */
fun interface PurchaseRepositoryProvider {
    fun create(): PurchaseRepository
}
