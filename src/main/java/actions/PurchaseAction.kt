/*
 * Defines a purchase action carrying a sku, a restorable flag, an optional offer id and an
 * optional offer type. Both optional values default to null.
 */
package actions

import filters.ActionFilter
import app.action.select.BaseAction
import app.analytics.events.BillingService.PurchaseFailureCallback
import java.util.ArrayList
import java.util.Collections

class PurchaseAction(
    priority: Int,
    val sku: String,
    val isRestorable: Boolean,
    val offerId: String? = null,
    val offerType: PurchaseFailureCallback? = null,
    nextActionCandidates: List<Action>,
    filter: ActionFilter
) : BaseAction(
    priority,
    nextActionCandidates,
    filter
) {
    /**
     * The list is copied into an unmodifiable snapshot, so changes to the caller's list are not
     * seen.
     */
    private val nextActionCandidatesInternal = Collections.unmodifiableList(ArrayList(nextActionCandidates))

    override val nextActionCandidates: List<Action>
        get() = nextActionCandidatesInternal

}
