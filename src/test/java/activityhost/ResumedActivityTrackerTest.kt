/*
 * Resumes two activities one after the other, then pauses them in turn to see which one the
 * tracker holds.
 */
package activityhost

import android.app.Activity
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ResumedActivityTrackerTest {

    @Test
    fun theResumedActivityIsHeldUntilItPauses() {
        val tracker = ResumedActivityTracker(RuntimeEnvironment.getApplication())
        val first = Robolectric.buildActivity(Activity::class.java).setup()
        val second = Robolectric.buildActivity(Activity::class.java).setup()
        assertSame(second.get(), tracker.getActivity())

        first.pause()
        // Pausing an activity that is no longer held leaves the most recently resumed one in
        // place.
        assertSame(second.get(), tracker.getActivity())
        second.pause()
        // Once the held activity pauses, the tracker answers null rather than falling back to the
        // first activity.
        assertNull(tracker.getActivity())
    }
}
