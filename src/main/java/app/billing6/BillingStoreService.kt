package app.billing6

/**
 * A store (Google Play here) as the billing kit sees it.
 */
interface BillingStoreService {

    /** Why the connection to the store failed. */
    enum class ErrorKind {
        SERVICE_UNAVAILABLE,
        OTHER
    }
}
