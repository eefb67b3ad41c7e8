package wallet

/**
 * The ledger's wallet, which its client joins as a listener when it is created.
 */
interface Wallet {
    fun addListener(listener: Listener)

    interface Listener
}
