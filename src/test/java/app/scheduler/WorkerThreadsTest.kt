/*
 * Tests three background executors. HandlerScheduler should run posts in order on its own thread
 * and report isOnDispatchThread() as true only there. It should also drop a delayed post once
 * cancelled. DispatcherProvider and BackgroundPosterFactory should run work on threads named after
 * the requested name, and dispatcher threads get a "dynamic_screen_" prefix.
 */
package app.scheduler

import android.os.Looper
import app.dispatch.DispatcherProvider
import app.handler.BackgroundPosterFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.Collections
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class WorkerThreadsTest {

    @Test
    fun sequencerRunsPostsInOrderOnItsOwnThreadAndSkipsCancelled() {
        val sequencer = HandlerScheduler("events")
        val ran = Collections.synchronizedList(mutableListOf<String>())
        val done = CountDownLatch(1)
        // Posted with a 50 ms delay and cancelled before the clock moves; the final list shows it
        // never ran.
        val cancelled = Runnable { ran += "cancelled" }
        sequencer.postDelayed(cancelled, 50L)
        (1..3).forEach { i -> sequencer.post { ran += "$i:" + sequencer.isOnDispatchThread() } }
        sequencer.cancel(cancelled)
        // The latch post is due at 100 ms, after the cancelled post's 50 ms. By the time it runs,
        // the cancelled post would already have run.
        sequencer.postDelayed({ done.countDown() }, 100L)
        // Delayed posts wait for Robolectric's clock, which moves with the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

        // The wait is bounded, so a stuck worker fails the test instead of hanging it.
        assertTrue(done.await(5, TimeUnit.SECONDS))
        assertEquals(listOf("1:true", "2:true", "3:true"), ran)
        // The test thread itself is not the dispatch thread.
        assertEquals(false, sequencer.isOnDispatchThread())
    }

    @Test
    fun dispatcherAndPosterRunOnTheirNamedThreads() {
        val names = Collections.synchronizedList(mutableListOf<String>())
        val done = CountDownLatch(2)
        val record = Runnable { names += Thread.currentThread().name; done.countDown() }
        DispatcherProvider().getFactory().createDispatcher("home").post(record)
        // The poster's post() returns a Boolean, which the test expects to be true.
        assertTrue(BackgroundPosterFactory().createPoster("lessons").post(record))

        assertTrue(done.await(5, TimeUnit.SECONDS))
        // Comparing as sets ignores which thread finished first.
        assertEquals(setOf("dynamic_screen_home", "lessons"), names.toSet())
    }
}
