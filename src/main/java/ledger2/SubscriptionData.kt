/*
 * Carries one subscription purchase as an immutable kotlinx.serialization value whose properties
 * map to snake_case keys.
 */
package ledger2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The explicit serial name keeps the encoded type name fixed even if this class is renamed or
 * moved.
 */
@Serializable
@SerialName("com.ralvalor.ai.telvelin.common.feature_ledger.SubscriptionData")
data class SubscriptionData(
    @SerialName("sku")
    val sku: String,
    @SerialName("purchased_at")
    val purchasedAt: Long,
    @SerialName("is_in_introductory_offer")
    val isInIntroductoryOffer: Boolean,
    @SerialName("introductory_offer_type")
    val introductoryOfferType: String,
    @SerialName("current_period_end_at")
    val currentPeriodEndAt: Long,
    @SerialName("is_canceled")
    val isCanceled: Boolean,
    @SerialName("purchase_id")
    val purchaseId: String
)
