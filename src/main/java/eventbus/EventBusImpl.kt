package eventbus

import billing3.Purchase2
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Hands each posted event to every subscriber, on the posting thread, in subscription order.
 */
class EventBusImpl : MutableEventBus {
    private val listeners = CopyOnWriteArrayList<(Purchase2) -> Unit>()

    override fun post(event: Purchase2) {
        listeners.forEach { it(event) }
    }

    override fun subscribe(listener: (Purchase2) -> Unit) {
        listeners.add(listener)
    }
}
