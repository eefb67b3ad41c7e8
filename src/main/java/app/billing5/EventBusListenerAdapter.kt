/*
 * Bridges an event bus of Purchase2 events to registered purchase result callbacks. The
 * constructor subscribes once, and each later event goes to every registered callback in
 * registration order.
 */
package app.billing5

import billing3.Purchase2
import com.ralvalor.sdk.billingkit.BillingComponents
import eventbus.MutableEventBus as EventBus2
import java.util.concurrent.CopyOnWriteArrayList

class EventBusListenerAdapter(eventBus: EventBus2) : BillingComponents.PurchaseCallback {

    private val listeners =
        CopyOnWriteArrayList<BillingComponents.PurchaseCallback.PurchaseResultCallback>()
    private val lock = Any()

    // Forwards every event received from the event bus to the registered listeners.
    private fun dispatchEvent(event: Purchase2) {
        // Registration holds the same lock, so a callback added during a dispatch waits until the
        // current event finishes.
        synchronized(lock) {
            listeners.forEach { onEvent ->
                onEvent.onPurchaseResult(event)
            }
        }
    }

    override fun onResult(listener: BillingComponents.PurchaseCallback.PurchaseResultCallback) {
        synchronized(lock) {
            if (!listeners.contains(listener)) {
                listeners += listener
            }
        }
    }

    /**
     * Runs after the property initializers above, so listeners and lock exist before the first
     * event can arrive.
     */
    init {
        eventBus.subscribe(::dispatchEvent)
    }
}
