/*
 * Tests InAppReviewManager with Play Core's FakeReviewManager and collects the failure reasons
 * reported to a listener. Two requests run in sequence, each with its own activity and manager,
 * and the failures list gathers both outcomes in order.
 */
package app.review

import android.app.Activity
import android.os.Looper
import com.google.android.play.core.review.testing.FakeReviewManager
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import review.AppReviewManager
import review.AppReviewManager.ReviewFailReason
import review.ReviewActivity

@RunWith(RobolectricTestRunner::class)
class InAppReviewManagerTest {
    private val failures = mutableListOf<ReviewFailReason>()

    private fun requestReview(active: Boolean) {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val manager = InAppReviewManager(FakeReviewManager(activity))
        manager.addListener(object : AppReviewManager.Listener {
            // Any success call fails the test. FakeReviewManager completes the flow without
            // showing a review, and the manager is expected to report that as REVIEW_FLOW_FAILED.
            override fun onSuccess() = fail("a flow that returns at once is not a shown review")
            override fun onFailure(failReason: ReviewFailReason) { failures += failReason }
        })
        manager.requestReview(object : ReviewActivity {
            override fun isActive() = active
            override fun getActivity(): Activity = activity
        })
        // Idling the main looper lets the fake task's completion listeners run before the next
        // request starts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aClosedActivityOrAFlowThatReturnsAtOnceIsAFailure() {
        // An inactive ReviewActivity is expected to be rejected with ACTIVITY_NOT_READY.
        requestReview(active = false)
        requestReview(active = true)
        assertEquals(listOf(ReviewFailReason.ACTIVITY_NOT_READY, ReviewFailReason.REVIEW_FLOW_FAILED), failures)
    }
}
