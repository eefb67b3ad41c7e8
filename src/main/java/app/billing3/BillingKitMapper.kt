/*
 * Turns the intents in a TelveLin parameter set into billing overrides: a free-trial eligibility
 * override for BillingConfig and an InventoryTransformer that rewrites a ledger inventory. Both
 * read the same intent list by casting the response data to ResponseDataV1. Null parameters give
 * no-op results: no offer override and a transformer that passes inventories through unchanged.
 * Otherwise the transformer applies every inventory intent in list order, so each intent acts on
 * the result of the ones before it.
 */
package app.billing3

import app.telvelin.TelveLin
import app.protocol.Intent2
import app.protocol.ResponseDataV1
import com.ralvalor.sdk.billingkit.BillingConfig
import ledger.InventoryTransformer
import ledger.Ledger
import ledger.LedgerFeature
import ledger.LedgerInventory
import ledger.LedgerSubscription
import ledger.LedgerWallet
import ledger2.SubscriptionData
import ledger2.VirtualCurrencyData

object BillingKitMapper {

    /**
     * Scans intents in order and returns on the first free-trial intent, so the earlier one wins;
     * e.g. [ForceFreeTrialEligibility, ForceFreeTrialIneligibility] yields EligibleToFreeTrial.
     * With no free-trial intent, offers is null.
     */
    fun toBillingKitState(parameters: TelveLin.TelveLinParameters?): BillingConfig.OverrideParameters {
        if (parameters == null) {
            return BillingConfig.OverrideParameters(
                offers = null
            )
        }
        // The response data must be a ResponseDataV1; any other type makes this cast throw
        // ClassCastException.
        val data = parameters.response.responseData as ResponseDataV1
        for (intent in data.intents) {
            when (intent) {
                is Intent2.ForceFreeTrialIneligibility -> return BillingConfig.OverrideParameters(
                    offers = BillingConfig.OverrideParameters.FreeTrialEligibility.NotEligibleToFreeTrial
                )

                is Intent2.ForceFreeTrialEligibility -> return BillingConfig.OverrideParameters(
                    offers = BillingConfig.OverrideParameters.FreeTrialEligibility.EligibleToFreeTrial
                )

                else -> continue
            }
        }
        return BillingConfig.OverrideParameters(null)
    }

    /**
     * appKey is stamped on every feature and subscription the returned transformer creates from
     * intents.
     */
    fun createInventoryUpdater(
        parameters: TelveLin.TelveLinParameters?,
        appKey: String,
    ): InventoryTransformer {
        if (parameters == null) {
            // Identity transformer: a null inventory stays null and nothing is sanitized.
            return object : InventoryTransformer {
                override fun transformInventory(inventory: LedgerInventory?): LedgerInventory? {
                    return inventory
                }

                override fun sanitizeInventory(inventory: LedgerInventory): LedgerInventory {
                    return inventory
                }
            }
        }
        return object : InventoryTransformer {
            /**
             * Starting point used when no inventory exists yet but some intent needs one to write
             * into.
             */
            private fun emptyInventory(): LedgerInventory = LedgerInventory(
                wallets = emptyList(),
                features = emptyList(),
                subscriptions = emptyList(),
                products = emptyList(),
                consumables = emptyList()
            )

            /**
             * True if any intent edits features, subscriptions or wallets; free-trial intents
             * alone give false. This when has no else, so it must cover every Intent2 case to
             * compile.
             */
            private fun hasInventoryIntents(): Boolean {
                val data = parameters.response.responseData as ResponseDataV1
                return data.intents.any { intent ->
                    when (intent) {
                        is Intent2.AddLedgerFeatures,
                        is Intent2.ForceLedgerFeatures,
                        is Intent2.AddLedgerSubscriptions,
                        is Intent2.ForceLedgerSubscriptions,
                        Intent2.ForceCanceledLedgerSubscriptions,
                        Intent2.ForceNotCanceledLedgerSubscriptions,
                        is Intent2.AddLedgerVirtualCurrencies,
                        is Intent2.ForceLedgerVirtualCurrencies,
                        is Intent2.ForceLedgerVirtualCurrencyBalance -> true

                        Intent2.ForceFreeTrialEligibility,
                        Intent2.ForceFreeTrialIneligibility -> false
                    }
                }
            }

            /**
             * Copies each virtual currency's name and balance into a LedgerWallet.
             */
            private fun toWallets(virtualCurrencies: List<VirtualCurrencyData>): List<LedgerWallet> =
                virtualCurrencies.map { data -> LedgerWallet(data.name, data.balance) }

            /**
             * Every feature built here is tagged Platform.ANDROID with the given appKey.
             */
            private fun toFeatures(featureIds: List<String>, appKey: String): List<LedgerFeature> =
                featureIds.map { featureId ->
                    LedgerFeature(
                        appKey = appKey,
                        deviceType = Ledger.Platform.ANDROID,
                        featureId = featureId
                    )
                }

            /**
             * Copies subscription fields one to one, adding appKey and Platform.ANDROID.
             */
            private fun toSubscriptions(
                subscriptions: List<SubscriptionData>,
                appKey: String
            ): List<LedgerSubscription> =
                subscriptions.map { data ->
                    LedgerSubscription(
                        sku = data.sku,
                        appKey = appKey,
                        deviceType = Ledger.Platform.ANDROID,
                        purchasedAt = data.purchasedAt,
                        isInIntroductoryOffer = data.isInIntroductoryOffer,
                        introductoryOfferType = data.introductoryOfferType,
                        currentPeriodEndAt = data.currentPeriodEndAt,
                        isCanceled = data.isCanceled,
                        purchaseId = data.purchaseId
                    )
                }

            private fun applyAddVirtualCurrencies(
                inventory: LedgerInventory,
                intent: Intent2.AddLedgerVirtualCurrencies
            ): LedgerInventory {
                // Upsert by currency: existing wallets whose currency appears in the intent are
                // dropped and the new ones appended, e.g. wallets [gold 5, gems 2] plus intent
                // [gold 10] gives [gems 2, gold 10]. Repeated currencies within the intent are all
                // kept.
                val newWallets = toWallets(intent.currencies)
                val currenciesToReplace = newWallets.map { it.currency }
                return inventory.copy(wallets = inventory.wallets.filter { it.currency !in currenciesToReplace } + newWallets)
            }

            private fun applyAddLedgerFeatures(
                inventory: LedgerInventory,
                intent: Intent2.AddLedgerFeatures
            ): LedgerInventory {
                // Same upsert as for wallets, keyed by featureId.
                val newFeatures = toFeatures(intent.features, appKey)
                val featureIdsToReplace = newFeatures.map { it.featureId }
                return inventory.copy(features = inventory.features.filter { it.featureId !in featureIdsToReplace } + newFeatures)
            }

            private fun applyAddLedgerSubscriptions(
                inventory: LedgerInventory,
                intent: Intent2.AddLedgerSubscriptions
            ): LedgerInventory {
                // Same upsert as for wallets, keyed by sku.
                val newSubscriptions: List<LedgerSubscription> =
                    toSubscriptions(intent.subscriptions, appKey)
                val skusToReplace: List<String> = newSubscriptions.map { it.sku }
                return inventory.copy(subscriptions = inventory.subscriptions.filter { it.sku !in skusToReplace } + newSubscriptions)
            }

            /**
             * An existing inventory is always sanitized; a missing one is created empty only when
             * some intent would fill it, otherwise null is passed on, so free-trial intents alone
             * never create an inventory.
             */
            override fun transformInventory(inventory: LedgerInventory?): LedgerInventory? {
                if (inventory != null) return sanitizeInventory(inventory)
                if (hasInventoryIntents()) return sanitizeInventory(emptyInventory())
                return null
            }

            /**
             * Folds the intents in list order over the inventory, each step replacing
             * updatedInventory with a copy. Order matters: ForceLedgerVirtualCurrencyBalance
             * followed by AddLedgerVirtualCurrencies keeps the added wallets' own balances, while
             * the reverse order sets every wallet to the forced balance.
             */
            override fun sanitizeInventory(inventory: LedgerInventory): LedgerInventory {
                var updatedInventory: LedgerInventory = inventory
                val data = parameters.response.responseData as ResponseDataV1
                for (intent in data.intents) {
                    // Force intents replace a whole list; ForceCanceled and ForceNotCanceled set
                    // isCanceled only on subscriptions present at that step, so subscriptions
                    // added by later intents keep their own flag; free-trial intents leave the
                    // inventory as is.
                    when (intent) {
                        is Intent2.ForceFreeTrialEligibility -> {}
                        is Intent2.ForceFreeTrialIneligibility -> {}
                        is Intent2.AddLedgerFeatures -> updatedInventory =
                            applyAddLedgerFeatures(updatedInventory, intent)

                        is Intent2.ForceLedgerFeatures -> updatedInventory = updatedInventory.copy(
                            features = toFeatures(intent.features, appKey)
                        )

                        is Intent2.AddLedgerSubscriptions -> updatedInventory =
                            applyAddLedgerSubscriptions(updatedInventory, intent)

                        is Intent2.ForceLedgerSubscriptions -> updatedInventory =
                            updatedInventory.copy(
                                subscriptions = toSubscriptions(
                                    subscriptions = intent.subscriptions,
                                    appKey = appKey
                                )
                            )

                        is Intent2.ForceCanceledLedgerSubscriptions -> updatedInventory =
                            updatedInventory.copy(
                                subscriptions = updatedInventory.subscriptions.map { subscription ->
                                    subscription.copy(isCanceled = true)
                                }
                            )

                        is Intent2.ForceNotCanceledLedgerSubscriptions -> updatedInventory =
                            updatedInventory.copy(
                                subscriptions = updatedInventory.subscriptions.map { subscription ->
                                    subscription.copy(isCanceled = false)
                                }
                            )

                        is Intent2.AddLedgerVirtualCurrencies -> updatedInventory =
                            applyAddVirtualCurrencies(updatedInventory, intent)

                        is Intent2.ForceLedgerVirtualCurrencies -> updatedInventory =
                            updatedInventory.copy(
                                wallets = toWallets(
                                    virtualCurrencies = intent.currencies
                                )
                            )

                        is Intent2.ForceLedgerVirtualCurrencyBalance -> updatedInventory =
                            updatedInventory.copy(wallets = updatedInventory.wallets.map { wallet ->
                                wallet.copy(balance = intent.balance)
                            })
                    }
                }
                return updatedInventory
            }
        }
    }
}
