/*
 * Checks that startThread runs its block on a thread with the given name and daemon flag, and that
 * a call without settings still runs its block.
 */
package util.thread

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ThreadStarterTest {

    @Test
    fun startedThreadRunsTheBlockWithTheGivenSettings() {
        var seen = ""
        val thread = ThreadStarter.startThread(daemon = true, name = "worker-1") {
            seen = Thread.currentThread().name
        }
        thread.join(5_000)
        assertEquals("worker-1", seen)
        assertTrue(thread.isDaemon)

        var ran = false
        startThread { ran = true }.join(5_000)
        assertTrue(ran)
    }
}
