/*
 * Holds at most one pending push action and, when consumePendingAction is called, navigates from
 * the currently resumed activity to that action's destination. setPendingAction stores a new
 * action and fails any earlier one still waiting. consumePendingAction clears the slot before
 * dispatching, so each action is handled at most once. Dispatch needs the synchronisation manager
 * to report SYNCHRONIZED and a resumed activity to be available. If either is missing, the
 * action's result is failed and the action is dropped, not kept for a later call.
 */
package activityhost

import app.analytics.events.SolleVikSynchroManager
import app.placement2.ActivityNavigator
import app.push.CompletableResult
import app.push.SolleVikDestination

/**
 * Implementation class for the [DistantNotificationTrampoline] class. Please use the
 * [getTrampoline] function to get an instance of this class. Do not instantiate it directly.
 */
internal class DistantNotificationTrampolineImpl(
    private val trampolineActivityProvider: ActivityHolder,
    private val synchronizationManager: SolleVikSynchroManager,
    private val pageContainerManager: ActivityNavigator
) : DistantNotificationTrampoline {
    private var pendingPushAction: PendingPushAction? = null

    private fun dispatchPush(pushAction: SolleVikDestination, destinationResult: CompletableResult): Boolean {
        // The push can only be dispatched once the synchronisation manager is synchronised.
        if (synchronizationManager.status != SolleVikSynchroManager.SyncState.SYNCHRONIZED) {
            destinationResult.fail("Synchronisation manager status: ${synchronizationManager.status}")
            return false
        }

        val activity = trampolineActivityProvider.activity ?: run {
            destinationResult.fail("Trampoline failed: no resumed activities.")
            return false
        }

        pageContainerManager.navigate(
            activity,
            pushAction.solleVikName,
            ActivityNavigator.FinishMode.FINISH
        )

        destinationResult.succeed()

        return true
    }

    override fun consumePendingAction(): Boolean {
        val pendingPushAction = this.pendingPushAction ?: return false
        // Cleared before any check, so an unsupported action or one whose dispatch fails is not
        // attempted again on the next call.
        this.pendingPushAction = null
        val pushAction = pendingPushAction.pushAction
        if (pushAction !is SolleVikDestination) {
            pendingPushAction.pendingResult.fail("Push not supported.")
            return false
        }
        return dispatchPush(pushAction, pendingPushAction.pendingResult)
    }

    fun setPendingAction(pendingPushAction: PendingPushAction) {
        // The replaced action's result is completed as failed, so whoever waits on it is not left
        // pending forever.
        this.pendingPushAction?.pendingResult?.fail("Pending push action overridden.")
        this.pendingPushAction = pendingPushAction
    }
}
