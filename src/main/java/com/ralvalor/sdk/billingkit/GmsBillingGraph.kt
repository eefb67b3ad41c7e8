/*
 * Provides the GMS graph that BillingModule finds by class name and builds through this
 * three-argument constructor. Creating the graph also creates a GmsBillingManager, which serves as
 * the store service. The codec and converter are fixed instances made per graph.
 */
package com.ralvalor.sdk.billingkit

import android.content.Context
import androidx.annotation.Keep
import app.billing6.BillingStoreService
import billing.validation.TransactionJsonCodecContract
import billing.validation.TransactionValidatorConverter
import billing2.JsonTransactionCodec
import billing2.PurchaseTransactionVerifier
import eventbus.EventBus

/**
 * The graph to use to create dedicated GMS billing components
 */
@Keep
internal class GmsBillingGraph @Keep constructor(
    context: Context,
    eventBus: EventBus,
    overrideParameters: BillingConfig.OverrideParameters
) : BillingModule.InternalGraph {
    /**
     * Built once along with the graph; storeService returns this same manager on every read.
     */
    private val gmsBillingManager: GmsBillingManager = GmsBillingManagerFactory(
        context,
        eventBus,
        overrideParameters
    ).create()


    @Keep
    override val verifiedTransactionParser: TransactionJsonCodecContract = JsonTransactionCodec()

    @Keep
    override val transactionValidatorConverter: TransactionValidatorConverter = PurchaseTransactionVerifier()

    @get:Keep
    override val storeService: BillingStoreService get() {
        return gmsBillingManager
    }
}
