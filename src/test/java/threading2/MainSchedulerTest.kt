/*
 * Checks two ways of posting to the main thread. Nothing runs until the test advances the main
 * looper with idle or idleFor. MainScheduler's schedulers run posts by due time, skip cancelled
 * ones, and do not cancel a post made through another scheduler. The executor from
 * MainThreadExecutorFactory drops a runnable given to remove, removeCallbacks or cancel.
 */
package threading2

import android.os.Looper
import app.mainthread.MainThreadExecutorFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainSchedulerTest {

    private val ran = mutableListOf<String>()
    /**
     * Each call builds a new Runnable, so a task can only be cancelled through the reference kept
     * for it, as with late, a, b and c.
     */
    private fun task(name: String) = Runnable { ran += name }

    @Test
    fun runsPostsInTimeOrderOnTheMainThreadAndDropsCancelledOnes() {
        val scheduler = MainScheduler().createScheduler()
        val late = task("late")
        scheduler.postDelayed(300L, late)
        scheduler.postDelayed(100L, task("delayed"))
        scheduler.post(task("now"))
        // Zero-delay posts run in posting order ahead of delayed ones, so this follows now; the
        // check runs inside the looper, so it records true.
        scheduler.post { ran += "onMain=" + scheduler.isCurrentThread() }
        scheduler.cancel(late)

        // One second of looper time covers both delays, so late is missing only because it was
        // cancelled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(listOf("now", "onMain=true", "delayed"), ran)
    }

    @Test
    fun threadMainPostRemovesUnderEachOfItsNames() {
        val post = MainThreadExecutorFactory().create()
        val a = task("a")
        val b = task("b")
        val c = task("c")
        // This executor takes the runnable first and the delay second, the reverse of
        // MainScheduler.postDelayed.
        listOf(a, b, c).forEach { post.postDelayed(it, 50L) }
        post.postDelayed(task("d"), 10L)
        post.post(task("e"))
        post.remove(a)
        post.removeCallbacks(b)
        post.cancel(c)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // e has no delay and d is due at 10 ms, so e comes first; a, b and c were each removed
        // under a different name.
        assertEquals(listOf("e", "d"), ran)
    }

    @Test
    fun cancelOfOneSchedulerLeavesAnotherSchedulersPost() {
        val first = MainScheduler().createScheduler()
        val second = MainScheduler().createScheduler()
        val shared = task("shared")
        second.postDelayed(10L, shared)
        first.cancel(shared)

        // idle runs only what is due now, so the 10 ms post waits until the clock moves 10 ms.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ran.isEmpty())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        assertEquals(listOf("shared"), ran)
    }
}
