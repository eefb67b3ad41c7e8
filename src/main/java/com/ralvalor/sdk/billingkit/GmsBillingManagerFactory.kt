/*
 * Builds a GmsBillingManager whose GmsBillingService gets BillingClient instances from a factory
 * lambda; each client carries the given update listener and has pending purchases enabled.
 */
package com.ralvalor.sdk.billingkit

import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.PurchasesUpdatedListener
import eventbus.EventBus

class GmsBillingManagerFactory(context: Context,
                               private val eventBus: EventBus,
                               private val overrideParameters: BillingConfig.OverrideParameters) {

    /**
     * The application context is kept, so the factory does not hold on to an Activity.
     */
    private val context : Context = context.applicationContext
    fun create(): GmsBillingManager {
        return GmsBillingManager(GmsBillingService(GmsBillingService.BillingClientFactory { updateListener -> createBillingClient(updateListener) }), eventBus, overrideParameters)
    }

    private fun createBillingClient(updateListener: PurchasesUpdatedListener): BillingClient {
        return BillingClient.newBuilder(context)
            .setListener(updateListener)
            .enablePendingPurchases()
            .build()
    }
}
