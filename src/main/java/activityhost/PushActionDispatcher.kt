package activityhost

import app.push.ActivityDestination
import app.push.CompletableResult
import app.push.Destination
import app.push.SolleVikDestination
import app.push.PendingResult
import app.push.PushActionExecutor
import com.ralvalor.android.apps.guitartuner.loading.LoadingActivity

/**
 * Handles push actions by opening the loading screen and, for dynamic screen destinations,
 * handing them to the [DistantNotificationTrampolineImpl] as pending actions.
 */
internal class PushActionDispatcher(
    private val distantNotificationTrampolineImpl: DistantNotificationTrampolineImpl
) : PushActionExecutor {
    /**
     * ActivityDestination succeeds at once. SolleVikDestination returns a result that the
     * trampoline completes later. Any other destination fails immediately.
     */
    override fun execute(pushAction: Destination): PendingResult {
        return when (pushAction) {
            is ActivityDestination -> handleLoadingAction(pushAction)
            is SolleVikDestination -> handleTrampolineAction(pushAction)
            else -> CompletableResult().fail("Push action not supported. Found: $pushAction")
        }
    }

    private fun handleTrampolineAction(destination: SolleVikDestination): PendingResult {
        // The loading screen opens first. The returned result stays open until the trampoline
        // consumes the action or a newer push replaces it.
        LoadingActivity.start(destination.hostActivity)

        // We submit a pending result to the trampoline, so it is handled when ready.
        val destinationResult = CompletableResult()
        val pendingAction = PendingPushAction(destination, destinationResult)
        distantNotificationTrampolineImpl.setPendingAction(pendingAction)
        return destinationResult
    }

    private fun handleLoadingAction(destination: ActivityDestination): PendingResult {
        LoadingActivity.start(destination.hostActivity)
        return CompletableResult().succeed()
    }
}
