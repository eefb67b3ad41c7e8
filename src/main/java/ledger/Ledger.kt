/*
 * Declares the ledger contract: consuming purchases, which may throw LedgerException,
 * initializing, disconnecting, and exposing the inventory, state and state listener, plus the
 * nested value and callback types these members use. initialize and withFeature both return a
 * Ledger, so calls can be chained.
 */
package ledger

import events.Event

interface Ledger {
    @Throws(LedgerException::class)
    fun consume(purchases: List<Purchase>)

    fun initialize(): Ledger

    fun disconnect()

    val inventory: LedgerInventory?

    val consumable: LedgerState

    val config: StateListener

    fun withFeature(listener: LedgerCallback): Ledger

    enum class Platform {
        ANDROID,
        IOS,
        UNKNOWN
    }

    enum class LedgerState {
        IDLE, INITIALIZING, INITIALIZED;

        /** Throws while the ledger is still idle, i.e. initialize was not called. */
        fun assertIdle() {
            // check throws IllegalStateException only for IDLE, so INITIALIZING and INITIALIZED
            // both return normally.
            check(this != IDLE) {
                ("Initialization not IDLE. Current: " + this
                        + ". Do not forget to call LedgerManager.initialize first")
            }
        }
    }

    interface StateListener {
        fun onStateChanged(listener: ErrorListener)

        interface ErrorListener {
            fun onError(event: Event)
        }
    }

    data class Purchase(val sku: String, val purchaseToken: String,
                   val type: PurchaseType) {

        enum class PurchaseType {
            Product, Subscription
        }
    }

    abstract class LedgerCallback {
        open fun onSuccess() {}

        open fun onFailure() {}
    }

    /**
     * cause defaults to null, so callers may pass only a message.
     */
    open class LedgerException(message: String, cause: Throwable? = null) : Exception(message, cause)
}
