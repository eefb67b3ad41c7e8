/*
 * Drives a PausableTimer that counts down from 20 seconds, using a DelayedTicker on the main
 * looper and a clock read from SystemClock.uptimeMillis, which Robolectric's idleFor advances.
 * Listener callbacks are recorded as strings in events, so the tests check both the order and the
 * count of started, tick, bonus and stopped notifications. JUnit builds a new instance per test,
 * so each test gets its own timer and an empty events list.
 */
package app.timing

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PausableTimerTest {

    private val events = mutableListOf<String>()
    private val listener = object : TimeProgressManager.TimerListener {
        override fun onStarted() { events += "started" }
        override fun onTick() { events += "tick" }
        override fun onTimeBonus() { events += "bonus" }
        override fun onTimerStopped() { events += "stopped" }
    }

    // The factory's timer reads the wall clock, which Robolectric does not move; this one reads the
    // looper's clock.
    private val timer = PausableTimer(
        DelayedTicker(1000L, Handler(Looper.getMainLooper())),
        time.TimeManager { SystemClock.uptimeMillis() }
    ).apply { addTimerListener(listener) }

    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    @Test
    fun countsDownTwentySecondsToZeroThenReportsStop() {
        timer.start()
        idle(12)
        // The 20_000 ms start minus 12 s idled leaves 8_000; addTime then lifts it to 13_000.
        assertEquals(8_000L, timer.remainingTime)
        timer.addTime(5_000L)
        assertEquals(13_000L, timer.remainingTime)
        // 20 s of idling outlasts the 13 s left, and the remaining time is expected to stop at 0.
        idle(20)
        assertEquals(0L, timer.remainingTime)
        assertEquals(listOf("started", "tick", "tick"), events.take(3))
        assertTrue(events.containsAll(listOf("tick", "bonus")))

        timer.stop()
        assertEquals("stopped", events.last())
        assertFalse(timer.isStarted())
        val count = events.size
        idle(5)
        assertEquals(count, events.size)
    }

    @Test
    fun pausedTimeIsNotCountedAndNoTicksComeWhilePaused() {
        timer.start()
        idle(5)
        timer.pause()
        val ticks = events.count { it == "tick" }
        idle(10)
        assertEquals(ticks, events.count { it == "tick" })
        // The 5 s counted before pause() plus the 10 s spent paused still leave 15_000, so paused
        // time is not subtracted.
        assertEquals(15_000L, timer.remainingTime)
        timer.resume()
        assertEquals(15_000L, timer.remainingTime)
        idle(3)
        assertEquals(12_000L, timer.remainingTime)
        assertEquals(ticks + 3, events.count { it == "tick" })
        // Paused and resumed within a second: the ticks still come once a second.
        timer.pause()
        timer.resume()
        idle(2)
        assertEquals(ticks + 5, events.count { it == "tick" })
    }

    @Test(expected = IllegalStateException::class)
    fun resumeAfterPauseWithoutStartThrows() {
        // Pausing a timer that was never started and then resuming it is expected to throw
        // IllegalStateException from one of the two calls.
        idle(1)
        timer.pause()
        timer.resume()
    }
}
