/*
 * Suspends a coroutine until a Play services Task finishes, then returns its result, rethrows its
 * exception or signals cancellation. A task that is already complete is answered at once;
 * otherwise a completion listener run on DirectExecutor.INSTANCE resumes the coroutine.
 */
package app.tasks

import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

object TaskAwaiter {

    suspend fun <T> await(task: Task<T>): T {
        return awaitWithCancellation(task, null)
    }

    private suspend fun <T> awaitWithCancellation(task: Task<T>, cancellationTokenSource: CancellationTokenSource?): T {
        // Fast path that avoids rescheduling coroutines.
        if (task.isComplete) {
            // An exception takes priority over cancellation, the same order the listener path
            // below uses.
            task.exception?.let { throw it }
            return if (task.isCanceled) {
                throw CancellationException("Task $task was cancelled normally.")
            } else {
                task.result
            }
        }

        // Slow path that performs full suspension.
        return suspendCancellableCoroutine { cont ->
            task.addOnCompleteListener(DirectExecutor.INSTANCE, OnCompleteListener { completedTask ->
                val exception = completedTask.exception
                if (exception != null) {
                    cont.resumeWithException(exception)
                } else {
                    if (completedTask.isCanceled) {
                        // A cancelled task cancels the coroutine, so the caller sees a
                        // CancellationException just as in the fast path.
                        cont.cancel()
                    } else {
                        cont.resume(completedTask.result)
                    }
                }
            })

            // With a token source, cancelling the coroutine also cancels that source; await passes
            // null, so this step is skipped there.
            cancellationTokenSource?.let { source ->
                cont.invokeOnCancellation {
                    source.cancel()
                }
            }
        }
    }
}
