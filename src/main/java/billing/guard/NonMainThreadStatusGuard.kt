package billing.guard

import android.os.Looper
import com.ralvalor.sdk.billingkit.BillingComponents

/**
 * Performs the task of [NonMainThreadPurchasesGuard] for status
 */
internal class NonMainThreadStatusGuard : BillingComponents.StoreConnection.StoreConnectionListener {

    /**
     * Asserts call happens NOT on the main thread
     */
    private fun assertNonMainThread() {
        val isOnMainThread = Looper.getMainLooper().thread == Thread.currentThread()
        if (isOnMainThread) {
            // On the main thread this throws; on any other thread the call returns with no effect.
            throw IllegalArgumentException("Require to be on a non main thread")
        }
    }

    /**
     * This only asserts the delivery thread; newStatus is otherwise ignored.
     */
    override fun onStateChanged(newStatus: BillingComponents.StoreConnection.ConnectionState) {
        assertNonMainThread()
    }
}
