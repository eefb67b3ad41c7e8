/*
 * Tests TaskAwaiter.await, which suspends on a Play services Task. It resumes with the result once
 * the task completes and returns at once for an already completed task. On failure it rethrows the
 * task's own exception instance.
 */
package app.tasks

import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TaskAwaiterTest {

    @Test
    fun awaitSuspendsUntilTheTaskCompletes() = runBlocking {
        val source = TaskCompletionSource<String>()
        // UNDISPATCHED starts the coroutine at once, so it is already suspended in await() before
        // setResult runs. This covers the still-pending case.
        val result = async(start = CoroutineStart.UNDISPATCHED) { TaskAwaiter.await(source.task) }
        source.setResult("done")
        assertEquals("done", result.await())
        assertEquals("ready", TaskAwaiter.await(Tasks.forResult("ready")))
    }

    @Test
    fun failedTaskRethrowsItsOwnException() = runBlocking {
        val failure = IllegalStateException("offline")
        val source = TaskCompletionSource<String>()
        val result = async(start = CoroutineStart.UNDISPATCHED) { runCatching { TaskAwaiter.await(source.task) } }
        source.setException(failure)
        // assertSame requires the very same exception object, so a wrapped or copied exception
        // would fail.
        assertSame(failure, result.await().exceptionOrNull())
    }
}
