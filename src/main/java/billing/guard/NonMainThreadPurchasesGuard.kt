package billing.guard

import android.os.Looper
import billing.purchase.PurchasedProduct
import com.ralvalor.sdk.billingkit.BillingComponents

/**
 * Guard to make sure a callback is not called on the main thread
 */
internal class NonMainThreadPurchasesGuard : BillingComponents.PurchaseStore.PurchasesCallback {

    /**
     * Asserts call happens NOT on the main thread
     */
    private fun assertNonMainThread() {
        val isOnMainThread = Looper.getMainLooper().thread == Thread.currentThread()
        if (isOnMainThread) {
            // On the main thread this throws; on any other thread it returns without side effects.
            throw IllegalArgumentException("Require to be on a non-main thread")
        }
    }

    /**
     * This only asserts the delivery thread; the purchased products are otherwise ignored.
     */
    override fun onPurchases(purchasedProducts: List<PurchasedProduct>) {
        assertNonMainThread()
    }

}
