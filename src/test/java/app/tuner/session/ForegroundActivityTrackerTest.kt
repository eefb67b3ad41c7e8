/*
 * Checks that ForegroundActivityTracker, registered on the application, holds the most recently
 * resumed activity and is cleared only when that same activity pauses. setup() takes each activity
 * through resume, so the second one is current, and pausing the first must leave it in place.
 */
package app.tuner.session

import android.app.Activity
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ForegroundActivityTrackerTest {

    @Test
    fun tracksTheResumedActivityAndOnlyItsOwnPauseClearsIt() {
        val tracker = ForegroundActivityTracker(RuntimeEnvironment.getApplication())
        val first = Robolectric.buildActivity(Activity::class.java).setup()
        val second = Robolectric.buildActivity(Activity::class.java).setup()
        assertSame(second.get(), tracker.currentActivity)

        first.pause()
        assertSame(second.get(), tracker.currentActivity)

        second.pause()
        assertNull(tracker.currentActivity)
    }
}
