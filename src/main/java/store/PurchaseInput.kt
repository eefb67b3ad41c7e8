package store

/**
 * Who asked for the owned purchases.
 */
sealed interface PurchaseInput {
    data object Sdk : PurchaseInput
}
