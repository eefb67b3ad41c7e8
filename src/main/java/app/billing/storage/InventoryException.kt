/*
 * Signals a failed ledger inventory read, as an HttpException subtype.
 */
package app.billing.storage

import http.HttpException

public class InventoryException public constructor(
    message: String,
    cause: Throwable? = null,
) : HttpException(message, cause)
