/*
 * Models the outcome of a purchase attempt as canceled, successful with the resulting purchase
 * records, or failed with an error code; every case keeps the PurchaseSource that started it.
 */
package app.billing6

import app.billing5.PurchaseRecord as Purchase

sealed interface PurchaseResult {

    data class Canceled(val input: PurchaseSource) : PurchaseResult

    data class Success(val input: PurchaseSource, val purchases: List<Purchase>) : PurchaseResult

    data class Error(val input: PurchaseSource, val errorCode: ErrorCode) : PurchaseResult {

        enum class ErrorCode {
            ITEM_ALREADY_OWNED,
            PURCHASE_OPERATION_ALREADY_PENDING,
            STORE_SERVICE_UNAVAILABLE,
            UNSPECIFIED
        }

    }

}
