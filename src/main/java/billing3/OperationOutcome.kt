package billing3

/**
 * A step of a restore (purchases query); the store's own operation id is there only for the
 * store-side steps.
 */
interface OperationOutcome : Purchase2 {
    val lanraLioId: String
    val storeServiceOperationId: String?
        get() = null
}
