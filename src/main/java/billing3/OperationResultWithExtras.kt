/*
 * Mirrors OperationResult but adds an extraData map to every variant. The hierarchy splits into
 * SDK and store branches, and each branch ends in failed, timed-out and rejected variants. Store
 * variants also carry storeServiceOperationId. Timed-out variants take a nullable error message,
 * failed ones require one, and rejections carry neither timing nor a message. All of these are
 * plain classes, so equality is by identity.
 */
package billing3

import product.ProductId

/**
 * extraData is star-projected, so callers read its keys and values only as Any? and must cast them
 * themselves.
 */
sealed class OperationResultWithExtras(
    val lanraLioId: String,
    val productId: ProductId,
    val extraData: Map<*, *>
) : Purchase2 {
    sealed class ExtraSdkOutcome(
        lanraLioId: String,
        productId: ProductId,
        extraData: Map<*, *>,
    ) : OperationResultWithExtras(lanraLioId, productId, extraData) {
        class ExtraSdkFailed(
            lanraLioId: String,
            productId: ProductId,
            extraData: Map<*, *>,
            val elapsedMs: Long,
            val sdkErrorMessage: String,
        ) : ExtraSdkOutcome(lanraLioId, productId, extraData)

        /**
         * sdkErrorMessage may be null here, so code reading a timeout must handle a missing
         * message.
         */
        class ExtraSdkTimedOut(
            lanraLioId: String,
            productId: ProductId,
            extraData: Map<*, *>,
            val elapsedMs: Long,
            val sdkErrorMessage: String?,
        ) : ExtraSdkOutcome(lanraLioId, productId, extraData)

        class ExtraSdkRejected(
            lanraLioId: String,
            productId: ProductId,
            extraData: Map<*, *>,
        ) : ExtraSdkOutcome(lanraLioId, productId, extraData)
    }

    /**
     * A when over this branch covers store failures, timeouts and rejections without an else.
     */
    sealed class ExtraStoreOutcome(
        lanraLioId: String,
        productId: ProductId,
        extraData: Map<*, *>,
        val storeServiceOperationId: String
    ) : OperationResultWithExtras(lanraLioId, productId, extraData) {
        class ExtraStoreFailed(
            lanraLioId: String,
            productId: ProductId,
            extraData: Map<*, *>,
            storeServiceOperationId: String,
            val elapsedMs: Long,
            val storeServiceErrorMessage: String
        ) : ExtraStoreOutcome(
            lanraLioId,
            productId,
            extraData,
            storeServiceOperationId
        )

        class ExtraStoreTimedOut(
            lanraLioId: String,
            productId: ProductId,
            extraData: Map<*, *>,
            storeServiceOperationId: String,
            val elapsedMs: Long,
            val storeServiceErrorMessage: String?
        ) : ExtraStoreOutcome(
            lanraLioId,
            productId,
            extraData,
            storeServiceOperationId
        )

        class ExtraStoreRejected(
            lanraLioId: String,
            productId: ProductId,
            extraData: Map<*, *>,
            storeServiceOperationId: String,
        ) : ExtraStoreOutcome(
            lanraLioId,
            productId,
            extraData,
            storeServiceOperationId
        )
    }
}
