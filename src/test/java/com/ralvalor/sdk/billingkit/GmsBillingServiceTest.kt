/*
 * Exercises `GmsBillingService` on a real `BillingClient` under Robolectric, where no store
 * service exists. `service()` passes a factory lambda that receives the service's purchase
 * listener and builds the client around it. One test shows a failed `connect()` reported through
 * the listener while `runWhenConnected` still runs its work. The other shows `runWhenConnected`
 * throwing `IllegalStateException` when `connect()` was never called.
 */
package com.ralvalor.sdk.billingkit

import org.robolectric.RuntimeEnvironment
import app.billing6.BillingStoreService
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryPurchasesParams
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GmsBillingServiceTest {

    private fun service() = GmsBillingService { listener ->
        BillingClient.newBuilder(RuntimeEnvironment.getApplication())
            .setListener(listener).enablePendingPurchases().build()
    }

    @Test
    fun withoutAStoreTheConnectionReportsUnavailableRunsTheWorkAndFindsNoPurchase() {
        val service = service()
        val errors = ArrayList<BillingStoreService.ErrorKind>()
        // Set before `connect()` so the connection error is captured.
        service.listener = object : GmsBillingService.PurchaseListener {
            override fun onError(errorKind: BillingStoreService.ErrorKind) { errors.add(errorKind) }
            override fun onPurchasesUpdated(responseCode: Int, purchases: List<Purchase>?) {}
        }
        service.connect()
        var ran = 0
        service.runWhenConnected { ran++ }
        service.runWhenConnected { ran++ }

        // Not connected, so each call tries again.
        assertEquals(listOf(BillingStoreService.ErrorKind.SERVICE_UNAVAILABLE, BillingStoreService.ErrorKind.SERVICE_UNAVAILABLE), errors)
        // The work ran on both calls even though the client never connected.
        assertEquals(2, ran)
        var found: List<Purchase>? = null
        // The query on the unconnected client answers before returning, with an empty list rather
        // than null; `found!!` would throw otherwise.
        service.queryPurchases(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build()) { _, p -> found = p }
        assertTrue(found!!.isEmpty())
    }

    @Test(expected = IllegalStateException::class)
    fun callsBeforeConnectFail() {
        service().runWhenConnected { }
    }
}
