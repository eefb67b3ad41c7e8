/*
 * Checks that `EventDispatcher` hands delivery to its executor, and that a listener subscribed
 * twice receives an event once.
 */
package events

import org.junit.Assert.assertEquals
import org.junit.Test
import threading.Executor2

class EventDispatcherTest {

    @Test
    fun publishedEventsReachEachSubscriberOnceOnTheWorker() {
        val queued = mutableListOf<Runnable>()
        val bus = EventDispatcher(object : Executor2 {
            override fun post(runnable: Runnable) { queued.add(runnable) }
        })
        val received = mutableListOf<Event>()
        val listener = EventListener { received.add(it) }
        bus.subscribe(listener)
        bus.subscribe(listener)
        val event = OperationEvent.OperationOutcome.Cancelled("op-1")

        bus.publish(event)
        // Nothing arrives until the queued runnables run.
        assertEquals(emptyList<Event>(), received)
        queued.forEach { it.run() }

        assertEquals(listOf<Event>(event), received)
    }
}
