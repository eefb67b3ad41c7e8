/*
 * Helpers that run a suspend block at once on the calling thread instead of dispatching it.
 * startCoroutineUndispatched sends the block's outcome to a completion continuation, whether it
 * returns at once or later. The invokeInScope variants use the scope coroutine as the continuation
 * and turn its completion state into a return value, the suspension marker or a thrown exception.
 * The suppressions allow the use of internal coroutine members and the unchecked casts of the
 * suspend lambdas to their raw two-argument function form.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package coroutine.support

import coroutine.core.COMPLETING_WAITING_CHILDREN
import coroutine.core.CompletedExceptionally
import coroutine.core.ScopeCancellationException
import coroutine.core.unboxState
import coroutine.internal.ScopeCoroutine
import coroutine.internal.restoreThreadContext
import coroutine.internal.updateThreadContext
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.probeCoroutineCreated

@PublishedApi
internal fun <R, T> startCoroutineUndispatched(
    block: suspend (R) -> T,
    receiver: R,
    completion: Continuation<T>
) {
    // The debug probe returns the continuation to use from here on, and every outcome is delivered
    // to it.
    val src = probeCoroutineCreated(completion)
    val result = try {
        val context = completion.context
        // The completion's thread context is installed only while the block runs, and finally
        // restores it even when the block throws.
        val oldValue = updateThreadContext(context, null)
        try {
            (block as Function2<R, Continuation<T>, Any?>).invoke(receiver, src)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        // A synchronous throw goes to the completion as a failure and is not rethrown to the
        // caller.
        src.resumeWith(Result.failure(e))
        return
    }

    // When the block suspended, it resumes the completion itself later, so nothing is delivered
    // here.
    if (result !== COROUTINE_SUSPENDED) {
        src.resumeWith(Result.success(result as T))
    }
}

internal fun <T, R> invokeInScope(
    scope: ScopeCoroutine<R>,
    receiver: T,
    block: suspend T.() -> R
): Any? {
    val result = try {
        (block as Function2<T, Continuation<R>, Any?>).invoke(receiver, scope)
    } catch (e: Throwable) {
        CompletedExceptionally(e)
    }
    if (result === COROUTINE_SUSPENDED) {
        return COROUTINE_SUSPENDED
    }
    // makeCompletingOnce yields the scope's final state. COMPLETING_WAITING_CHILDREN means
    // children are still running, so the caller suspends instead of returning a value.
    val state = scope.makeCompletingOnce(result)
    if (state === COMPLETING_WAITING_CHILDREN) {
        return COROUTINE_SUSPENDED
    }
    if (state is CompletedExceptionally) {
        throw state.cause
    }
    return state.unboxState()
}

/**
 * Same as [invokeInScope], except that a cancellation owned by [scope] itself is not rethrown:
 * the block's own result is returned instead.
 */
internal fun <T, R> invokeInScopeSafely(
    scope: ScopeCoroutine<R>,
    receiver: T,
    block: suspend T.() -> R
): Any? {
    val result = try {
        (block as Function2<T, Continuation<R>, Any?>).invoke(receiver, scope)
    } catch (e: Throwable) {
        CompletedExceptionally(e)
    }
    if (result === COROUTINE_SUSPENDED) {
        return COROUTINE_SUSPENDED
    }
    val state = scope.makeCompletingOnce(result)
    if (state === COMPLETING_WAITING_CHILDREN) {
        return COROUTINE_SUSPENDED
    }
    if (state is CompletedExceptionally) {
        val cause = state.cause
        // Rethrows anything except a cancellation that this same scope raised. A cancellation
        // raised by another coroutine still propagates.
        if (cause !is ScopeCancellationException || cause.coroutine !== scope) {
            throw cause
        }
        // In the tolerated case the block's own outcome wins: its exception is thrown, otherwise
        // its value is returned.
        if (result is CompletedExceptionally) {
            throw result.cause
        }
        return result
    }
    return state.unboxState()
}
