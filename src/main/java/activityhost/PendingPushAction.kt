package activityhost

import app.push.CompletableResult
import app.push.Destination

/**
 * Push action waiting to be handled by the trampoline, together with the result
 * to complete once it has been handled.
 */
data class PendingPushAction(
    val pushAction: Destination,
    val pendingResult: CompletableResult
)
