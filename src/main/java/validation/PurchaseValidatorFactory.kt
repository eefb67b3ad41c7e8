package validation

import billing.validation.PurchaseRepository
import billing.validation.PurchaseValidator

/**
 * Builds the validator that checks purchases, over the given verified-transaction store.
 */
fun interface PurchaseValidatorFactory {
    fun create(repository: PurchaseRepository): PurchaseValidator
}
