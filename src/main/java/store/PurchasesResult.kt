package store

import app.billing5.PurchaseRecord

/**
 * The owned purchases the store returned, or why it could not.
 */
sealed interface PurchasesResult {
    data class Success(val purchases: List<PurchaseRecord>) : PurchasesResult

    data class Error(val message: String) : PurchasesResult
}
