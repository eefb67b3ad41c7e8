/*
 * Each result falls in one of two branches, SDK or store, and each branch ends in rejected,
 * timed-out or failed variants. Only the store branch carries storeServiceOperationId. Timeouts
 * and failures add elapsed milliseconds, and only failures add an error message. These are plain
 * classes, not data classes, so equality is by identity.
 */
package billing3

import product.ProductId

/**
 * Sealed, so a when over a result is exhaustive without an else branch. Every variant shares
 * lanraLioId and productId.
 */
sealed class OperationResult(
    val lanraLioId: String,
    val productId: ProductId
) : Purchase2 {
    /**
     * Matching this branch alone handles all three SDK results, and none of them has a store
     * operation id.
     */
    sealed class SdkOutcome(
        lanraLioId: String,
        productId: ProductId,
    ): OperationResult(lanraLioId,productId) {
        class SdkRejected(
            lanraLioId: String,
            productId: ProductId
        ): SdkOutcome(lanraLioId, productId)

        class SdkTimedOut(
            lanraLioId: String,
            productId: ProductId,
            val elapsedMs: Long
        ): SdkOutcome(lanraLioId,productId)

        class SdkFailed(
            lanraLioId: String,
            productId: ProductId,
            val elapsedMs: Long,
            val sdkErrorMessage: String
        ) : SdkOutcome(lanraLioId,productId)
    }

    /**
     * Declares storeServiceOperationId once, so each store variant exposes it without redeclaring
     * it.
     */
    sealed class StoreOutcome(
        lanraLioId: String,
        productId: ProductId,
        val storeServiceOperationId: String,
        ) : OperationResult(lanraLioId,productId) {
        class StoreRejected(
            lanraLioId: String,
            productId: ProductId,
            storeServiceOperationId: String
        ): StoreOutcome(lanraLioId,productId,storeServiceOperationId)

        class StoreTimedOut(
            lanraLioId: String,
            productId: ProductId,
            storeServiceOperationId: String,
            val elapsedMs: Long
            ): StoreOutcome(lanraLioId,productId,storeServiceOperationId)

        class StoreFailed(
            lanraLioId: String,
            productId: ProductId,
            storeServiceOperationId: String,
            val elapsedMs: Long,
            val storeServiceErrorMessage: String
            ) : StoreOutcome(lanraLioId,productId,storeServiceOperationId)
        }
    }
