/*
 * Checks two push building blocks: PushEventBus delivers each emitted event to registered
 * listeners, and CompletableResult completes exactly once.
 */
package app.push2

import app.push.CompletableResult
import app.push.PushEvent
import app.push.PushEventListener
import app.push.Result
import app.push.SuccessResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class PushEventBusTest {

    @Test
    fun emittedEventsReachEachListenerOnce() {
        val bus: PushEventEmitter = PushEventBus()
        val heard = mutableListOf<PushEvent>()
        val listener = PushEventListener { heard.add(it) }
        bus.addListener(listener)
        // The same listener is registered twice, yet it must hear the event only once.
        bus.addListener(listener)
        val event = PushEvent(PushEvent.PushEventType.PUSH_RECEIVE, PushEvent.Value("c", "p", "notification", "r", null))

        bus.emit(event)

        assertEquals(listOf(event), heard)
    }

    @Test
    fun aPushResultCompletesOnceForEarlyAndLateCallbacks() {
        val result = CompletableResult()
        val seen = mutableListOf<Result>()
        result.whenComplete { seen.add(it) }
        result.succeed()
        // A callback added after succeed() still fires with the same SuccessResult. The later
        // fail() must throw because the result has already completed.
        result.whenComplete { seen.add(it) }

        assertEquals(listOf<Result>(SuccessResult, SuccessResult), seen)
        assertThrows(Exception::class.java) { result.fail("late") }
    }
}
