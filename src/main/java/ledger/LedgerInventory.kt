/*
 * Groups subscriptions, products, consumables, features and wallets into one value that
 * InventoryTransformer receives.
 */
package ledger

data class LedgerInventory(
        val subscriptions: List<LedgerSubscription>,
        val products: List<LedgerProduct>,
        val consumables: List<LedgerConsumable>,
        val features: List<LedgerFeature>,
        val wallets: List<LedgerWallet>
)
