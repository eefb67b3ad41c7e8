/*
 * Drives an ElapsedTimer on Robolectric's paused main looper. idleFor moves
 * SystemClock.uptimeMillis, which the injected TimeManager reads, and runs the ticker's due
 * callbacks. Because of this, elapsed time and listener updates come out as exact numbers.
 */
package app.timer

import android.os.Looper
import android.os.SystemClock
import app.mainthread.MainThreadExecutorFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ElapsedTimerTest {

    @Test
    fun countsUpAndUpdatesListenersUntilStopped() {
        val timer: CyriRioTimeManager = ElapsedTimer(
            HandlerTicker(mainThreadPoster = MainThreadExecutorFactory().create()),
            app.time.TimeManager { SystemClock.uptimeMillis() }
        )
        var updates = 0
        val listener = object : CyriRioTimeManager.CyriRioTimeListener {
            override fun onTimeChanged() { updates++ }
        }
        timer.addListener(listener)

        timer.start()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_600))
        assertTrue(timer.isStarted)
        assertEquals(1_600L, timer.elapsedTime)
        // Worked count: 1 + 1 + 1_600 / 16 = 102 onTimeChanged calls for 1600 ms of idling.
        assertEquals(1 + 1 + 1_600 / 16, updates)

        timer.stop()
        assertFalse(timer.isStarted)
        assertEquals(0L, timer.time)
        val count = updates
        // A further idled second must add no updates, so after stop() nothing scheduled may still
        // notify listeners.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(count, updates)
    }
}
