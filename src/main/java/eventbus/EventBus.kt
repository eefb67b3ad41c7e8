package eventbus

import billing3.Purchase2

/**
 * Where the billing kit posts what happens.
 */
interface EventBus {
    fun post(event: Purchase2)
}
