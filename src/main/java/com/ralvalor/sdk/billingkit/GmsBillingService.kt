/*
 * Wraps a Play Billing client built by an injected factory and forwards consume, acknowledge,
 * product-detail and purchase queries and billing-flow launches to it. connect must run before any
 * other call, because requireClient throws IllegalStateException while no client exists. connect
 * hands the client a purchases-updated listener that relays store updates to the public listener.
 * runWhenConnected keeps a connected flag that only the setup callbacks change, and it starts a
 * connection whenever that flag is false. Setup failures are mapped to an error kind for the same
 * listener.
 */
package com.ralvalor.sdk.billingkit

import android.app.Activity
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import app.billing6.BillingStoreService

class GmsBillingService(
    private val billingClientFactory: BillingClientFactory,
) {

    /**
     * Receives the consume result together with the token given to consumePurchase.
     */
    fun interface ConsumeListener {
        fun onConsumed(billingResult: BillingResult, token: String)
    }

    /**
     * onError carries setup failures from startConnection. onPurchasesUpdated carries store
     * updates, and its purchases argument is never null when sent through
     * dispatchPurchasesUpdated.
     */
    interface PurchaseListener {
        fun onError(errorKind: BillingStoreService.ErrorKind)
        fun onPurchasesUpdated(responseCode: Int, purchases: List<Purchase>?)
    }

    /**
     * Built once at construction, so every connect passes the same listener instance to the
     * factory.
     */
    private val purchasesUpdatedListener: PurchasesUpdatedListener = createPurchasesListener()

    /**
     * Store updates reach listener only if the created client reports them to the listener passed
     * in here.
     */
    fun interface BillingClientFactory {
        fun create(listener: PurchasesUpdatedListener): BillingClient
    }

    /**
     * Stays null until connect runs, and every forwarding method depends on it.
     */
    private var billingClient: BillingClient? = null
    /**
     * Set true only by an OK setup result and set false only by a disconnect callback.
     */
    private var connected: Boolean = false

    /**
     * When null, setup errors and purchase updates are dropped.
     */
    var listener: PurchaseListener? = null

    fun consumePurchase(purchaseToken: String, callback: ConsumeListener) {
        val params = ConsumeParams.newBuilder()
            .setPurchaseToken(purchaseToken)
            .build()
        // The callback receives the token that was requested, not the one echoed back.
        requireClient().consumeAsync(params) { billingResult, _ ->
            callback.onConsumed(billingResult, purchaseToken)
        }
    }

    /**
     * When already connected, the work runs synchronously on the caller's thread. Otherwise it
     * runs later from the setup callback, whether setup succeeded or failed.
     */
    fun runWhenConnected(runnable: Runnable) {
        if (connected) {
            runnable.run()
            return
        }
        // Each call made while the flag is false starts another connection attempt.
        startConnection(runnable)
    }

    fun launchBillingFlow2(activity: Activity, build: BillingFlowParams): BillingResult {
        return requireClient().launchBillingFlow(activity, build)
    }

    fun queryProductDetails(
        params: QueryProductDetailsParams,
        productDetailsResponseListener: ProductDetailsResponseListener,
    ) {
        requireClient().queryProductDetailsAsync(params, productDetailsResponseListener)
    }

    fun queryPurchases(params: QueryPurchasesParams, purchasesResponseListener: PurchasesResponseListener) {
        requireClient().queryPurchasesAsync(params, purchasesResponseListener)
    }

    fun acknowledgePurchase(
        acknowledgePurchaseParams: AcknowledgePurchaseParams,
        acknowledgePurchaseResponseListener: AcknowledgePurchaseResponseListener,
    ) {
        requireClient().acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener)
    }

    fun connect() {
        // Only creates the client and does not connect it; the connection is started by
        // runWhenConnected.
        billingClient = billingClientFactory.create(purchasesUpdatedListener)
    }

    private fun startConnection(onConnected: Runnable?) {
        requireClient().startConnection(object : BillingClientStateListener {
            override fun onBillingServiceDisconnected() {
                connected = false
            }

            override fun onBillingSetupFinished(billingResult: BillingResult) {
                when (billingResult.responseCode) {
                    BillingClient.BillingResponseCode.OK -> {
                        connected = true
                        // Runs the pending work once the client is ready.
                        onConnected?.run()
                    }
                    else -> {
                        // Example mapping: BILLING_UNAVAILABLE becomes SERVICE_UNAVAILABLE, and
                        // any other non-OK code, such as DEVELOPER_ERROR, becomes OTHER.
                        listener?.onError(
                            when (billingResult.responseCode) {
                                BillingClient.BillingResponseCode.BILLING_UNAVAILABLE ->
                                    BillingStoreService.ErrorKind.SERVICE_UNAVAILABLE
                                else -> BillingStoreService.ErrorKind.OTHER
                            },
                        )
                        // After a failed setup the listener hears about the error first, and the
                        // pending work still runs afterwards instead of being dropped.
                        onConnected?.run()
                    }
                }
            }
        })
    }

    private fun dispatchPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        // Without a listener the update is discarded.
        val l = listener ?: return
        l.onPurchasesUpdated(
            responseCode = billingResult.responseCode,
            purchases = purchases ?: emptyList(),
        )
    }

    private fun createPurchasesListener(): PurchasesUpdatedListener =
        PurchasesUpdatedListener { billingResult, purchases -> dispatchPurchasesUpdated(billingResult, purchases) }

    /**
     * Guards every forwarding call against use before connect.
     */
    private fun requireClient(): BillingClient = billingClient
        ?: throw IllegalStateException("You should set up PlayBillingManager before calling this method")
}
