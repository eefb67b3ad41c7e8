/*
 * Defines the closed set of intents that kotlinx.serialization encodes as JSON objects, whose
 * intent_type field carries each variant's SerialName. Variants without parameters are objects and
 * serialize as the tag alone.
 */
package app.protocol

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName
import kotlinx.serialization.json.JsonClassDiscriminator
import ledger2.SubscriptionData
import ledger2.VirtualCurrencyData

/**
 * Because the interface is sealed, the serializer finds every subtype without a serializers
 * module.
 */
@OptIn(ExperimentalSerializationApi::class)
@JsonClassDiscriminator("intent_type")
@Serializable
sealed interface Intent2 {

    /**
     * Force and add variants share payload shapes, so only the tag tells them apart:
     * {"intent_type":"add_ledger_features","features":["x"]} decodes to AddLedgerFeatures.
     */
    @Serializable
    @SerialName("force_ledger_features")
    data class ForceLedgerFeatures(val features: List<String>): Intent2

    @Serializable
    @SerialName("add_ledger_features")
    data class AddLedgerFeatures(val features: List<String>): Intent2

    @Serializable
    @SerialName("force_ledger_subscriptions")
    data class ForceLedgerSubscriptions(val subscriptions: List<SubscriptionData>): Intent2

    @Serializable
    @SerialName("add_ledger_subscriptions")
    data class AddLedgerSubscriptions(val subscriptions: List<SubscriptionData>): Intent2

    @Serializable
    @SerialName("force_ledger_virtual_currencies")
    data class ForceLedgerVirtualCurrencies(val currencies: List<VirtualCurrencyData>): Intent2

    @Serializable
    @SerialName("add_ledger_virtual_currencies")
    data class AddLedgerVirtualCurrencies(val currencies: List<VirtualCurrencyData>): Intent2

    /**
     * A Long balance rejects JSON numbers outside the 64-bit range.
     */
    @Serializable
    @SerialName("force_ledger_virtual_currency_balance")
    data class ForceLedgerVirtualCurrencyBalance(val balance: Long): Intent2

    /**
     * Decoding yields the singleton instance itself.
     */
    @Serializable
    @SerialName("force_free_trial_eligibility")
    data object ForceFreeTrialEligibility : Intent2

    @Serializable
    @SerialName("force_free_trial_ineligibility")
    data object ForceFreeTrialIneligibility : Intent2

    @Serializable
    @SerialName("force_canceled_ledger_subscriptions")
    data object ForceCanceledLedgerSubscriptions : Intent2

    @Serializable
    @SerialName("force_not_canceled_ledger_subscriptions")
    data object ForceNotCanceledLedgerSubscriptions : Intent2
}
