package app.billing.relay

import events.EventSink
import ledger.LedgerConfig
import wallet.Wallet
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Builds the wallet that the ledger client joins; the listeners are kept for as long as the
 * wallet lives.
 */
internal class EventRelayFactory(
    private val ledgerConfig: LedgerConfig,
    private val eventBus: EventSink,
) {
    fun create(): Wallet = object : Wallet {
        private val listeners = CopyOnWriteArrayList<Wallet.Listener>()

        override fun addListener(listener: Wallet.Listener) {
            listeners.addIfAbsent(listener)
        }
    }
}
