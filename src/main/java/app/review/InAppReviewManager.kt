package app.review

import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import kotlin.math.abs
import review.AppReviewManager
import review.ReviewActivity
import reviewclient.ReviewClient

/**
 * Helper class for the Google Play InAppReview flow.
 *
 * This class will:
 *   - check that the ReviewActivity is ready
 *   - call the Google Play API
 *   - call the success or failure callback if valid or not
 */
class InAppReviewManager(private val reviewManager: ReviewClient) : AppReviewManager {
  /**
   * Order of addition is kept, and duplicates are skipped, so each listener hears each outcome
   * once.
   */
  private val listeners = ArrayList<AppReviewManager.Listener>()

  private fun now() = System.currentTimeMillis()

  /**
   * A failed request or an activity that is not ready ends the flow here, before any launch.
   */
  private fun onRequestComplete(manager: InAppReviewManager, activity: ReviewActivity, startTime: Long, requestTask: Task<ReviewInfo>) {
    if (!requestTask.isSuccessful) {
      manager.listeners.forEach { listener ->
        listener.onFailure(AppReviewManager.ReviewFailReason.REQUEST_REVIEW_FLOW_FAILED)
      }
      return
    }

    if (!activity.isActive()) {
      manager.listeners.forEach { listener ->
        listener.onFailure(AppReviewManager.ReviewFailReason.ACTIVITY_NOT_READY)
      }
      return
    }

    // The result is read only after isSuccessful was checked above.
    val reviewInfo = requestTask.result
    val launchTask = manager.reviewManager.launchReviewFlow(activity.getActivity(), reviewInfo)
    launchTask.addOnCompleteListener { task ->
      onLaunchComplete(manager, startTime, task)
    }
  }

  private fun onLaunchComplete(manager: InAppReviewManager, startTime: Long, launchTask: Task<Void>) {
    // A flow that ends within 400 ms of the request, or fails, counts as not shown
    val isApiLikelyReturningTrue = abs(startTime - manager.now()) <= 400L || !launchTask.isSuccessful
    if (isApiLikelyReturningTrue) {
      manager.listeners.forEach { listener ->
        listener.onFailure(AppReviewManager.ReviewFailReason.REVIEW_FLOW_FAILED)
      }
      return
    }

    manager.listeners.forEach { listener ->
      listener.onSuccess()
    }
  }

  override fun addListener(listener: AppReviewManager.Listener) {
    // A listener that is already registered is ignored.
    if (listeners.contains(listener)) return

    listeners.add(listener)
  }

  override fun requestReview(reviewActivityContainer: ReviewActivity) {
    // Taken before the request, so the 400 ms window covers both the request and the launch.
    val startTime = now()
    val manager = this
    val requestTask = reviewManager.requestReviewFlow()
    requestTask.addOnCompleteListener { task ->
      onRequestComplete(manager, reviewActivityContainer, startTime, task)
    }
  }
}
