package app.ledger

/**
 * Sends a support report (inventory, user and device) and returns its id, which the user quotes
 * to customer support. The callers name it three ways; all three send one report.
 */
interface CustomerSupportManager {
    fun getSummary(): String

    fun getSupportId(): String = getSummary()

    fun getCustomerSupportId(): String = getSummary()
}
