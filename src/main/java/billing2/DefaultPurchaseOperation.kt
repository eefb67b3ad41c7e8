/*
 * Handles purchase results for external purchase sources using the shared behaviour in
 * PurchaseOperation unchanged.
 */
package billing2

import app.billing6.PurchaseSource

internal class DefaultPurchaseOperation(
    input: PurchaseSource.External
) : PurchaseOperation<PurchaseSource.External>(input)
