/*
 * Checks HandlerTaskScheduler on the main looper. schedule() returns a handle whose cancel() stops
 * that job, and an uncancelled job runs at its delay and not before.
 */
package app.scheduling

import android.os.Handler
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HandlerTaskSchedulerTest {

    @Test
    fun cancelledTaskNeverRunsAndTheOtherRunsAfterItsDelay() {
        val scheduler: TaskScheduler = HandlerTaskScheduler(Handler(Looper.getMainLooper()))
        val ran = mutableListOf<String>()
        val cancelled = scheduler.schedule(jobId = "a", delayInMs = 1_000L, onTimeout = { ran += "a" })
        scheduler.schedule(jobId = "b", delayInMs = 2_000L, onTimeout = { ran += "b" })
        cancelled.cancel()

        // At 1,999 ms nothing has run. One more millisecond reaches b's 2,000 ms delay, while the
        // cancelled a stays silent although its 1,000 ms have passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_999))
        assertEquals(emptyList<String>(), ran)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1))
        assertEquals(listOf("b"), ran)
    }
}
