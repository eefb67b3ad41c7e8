package billing3

/**
 * A transaction the kit received from the store.
 */
interface TransactionInfo : Purchase2
