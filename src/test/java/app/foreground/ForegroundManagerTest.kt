/*
 * Checks ForegroundManager's lifecycle tracking. Reading the state before register throws
 * IllegalStateException. Once registered, the app stays in the foreground until the last started
 * activity stops, and the injected clock's time at that stop becomes the background start.
 */
package app.foreground

import android.app.Activity
import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ForegroundManagerTest {

    @Test(expected = IllegalStateException::class)
    fun readingBeforeRegisterThrows() {
        ForegroundManager(app.time.TimeManager { 0L }).isInForeground()
    }

    @Test
    fun goesToBackgroundWhenTheLastStartedActivityStops() {
        // The TimeManager lambda reads this var, so the test can move the clock between steps.
        var now = 1_000L
        val manager = ForegroundManager(app.time.TimeManager { now })
        manager.register(RuntimeEnvironment.getApplication())
        val first = Robolectric.buildActivity(Activity::class.java).create().start()
        val second = Robolectric.buildActivity(Activity::class.java).create().start()
        first.stop()
        assertTrue(manager.isInForeground())

        // The clock moves before the second stop, so the 5,000 asserted below proves the time is
        // taken at that stop.
        now = 5_000L
        second.stop()
        assertFalse(manager.isInForeground())
        assertEquals(5_000L, manager.getBackgroundSince())
    }
}
