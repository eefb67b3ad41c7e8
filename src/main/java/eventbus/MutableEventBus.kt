package eventbus

import billing3.Purchase2

/**
 * A bus that can also be listened to.
 */
interface MutableEventBus : EventBus {
    fun subscribe(listener: (Purchase2) -> Unit)
}
