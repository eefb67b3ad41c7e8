/*
 * Checks that an executor from ExecutorFactory runs posted blocks in posting order and off the
 * main thread.
 */
package threading

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ExecutorFactoryTest {

    @Test
    fun postedWorkRunsInOrderOnAWorkerThread() {
        val ran = mutableListOf<String>()
        val done = CountDownLatch(1)
        val executor = ExecutorFactory().create()
        executor.post { ran += "first:" + (Looper.myLooper() == Looper.getMainLooper()) }
        executor.post { ran += "second"; done.countDown() }

        // A timeout here is not asserted itself; if either block has not run in five seconds, the
        // list check below fails instead.
        done.await(5, TimeUnit.SECONDS)
        assertEquals(listOf("first:false", "second"), ran)
    }
}
