/*
 * Runs an EventPipeline with a Room-backed EventRepositoryImpl, a sender that records every batch
 * and can be made to fail, and one object serving as both Dispatcher and Sequencer. That object
 * runs posted work at once, so each call finishes before it returns. A ContentInfo object supplies
 * the context: getName becomes installation_id, getSize becomes local_ts_millis, and getExtras
 * adds fields. Events logged while isLive is false or refused by the sender stay in the repository
 * and go out with the next successful batch.
 */
package media

import androidx.room.Room
import app.attribution.EventData
import app.eventproperty.EventProperty
import app.events.EventSender
import app.events.SendResult
import app.events.Sequencer
import app.events2.EventRepositoryImpl
import app.scheduler.Dispatcher
import com.ralvalor.sdk.eventkit.internal.database.StoredEventDatabase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class EventPipelineTest {
    /**
     * allowMainThreadQueries lets the repository run on the test thread, where all work here
     * happens.
     */
    private val repository = EventRepositoryImpl(Room.databaseBuilder(RuntimeEnvironment.getApplication(),
        StoredEventDatabase::class.java, "eventkit-database").allowMainThreadQueries().build())
    private val batches = mutableListOf<List<EventData>>()
    private var online = true
    /**
     * Set to false to make the sender return an error.
     */
    private var serverUp = true
    private val sender = object : EventSender {
        override fun sendEvents(events: List<EventData>): SendResult {
            batches.add(events)
            return if (serverUp) SendResult.Success else SendResult.Error("down", Exception("Server Error"))
        }
    }
    private val inline = object : Dispatcher, Sequencer {
        // Runs work on the caller's thread, so setParameter has finished sending before it
        // returns.
        override fun post(runnable: Runnable) = runnable.run()
        // The delay is ignored and the work runs at once.
        override fun postDelayed(runnable: Runnable, placeholder: Long) = runnable.run()
        override fun cancel(runnable: Runnable) {}
        // Reports every caller as on the dispatch thread.
        override fun isOnDispatchThread() = true
    }
    private val context = object : ContentInfo {
        // Read as the installation_id field.
        override fun getName() = "installation-1"
        override fun getDuration() = 0L
        override fun isLive() = online
        // Read as local_ts_millis, as the first test expects.
        override fun getSize() = 1234L
        override fun getMimeType() = "1.0"
        override fun getUrl() = "1.0"
        // Extra entries are copied into the event's string fields.
        override fun getExtras(): Map<*, *> = mapOf("store_distribution" to "google")
    }
    /**
     * Each EventProperty added becomes a string field on the events sent.
     */
    private val pipeline = EventPipeline(sender, repository, inline, inline, context).apply {
        addListener(EventProperty("apps_flyer_id", "af-1"))
        addListener(EventProperty("vendor_id", "PIXEL"))
        addListener(EventProperty("local_event_index", "1"))
    }

    @Test
    fun anEventIsSentWithItsContextAndLeavesTheStore() {
        // The first argument becomes event_type and the second the event's value.
        pipeline.setParameter("activity_report", "{}")

        // Exactly one batch holding one event.
        val sent = batches.single().single()
        assertEquals("activity_report", sent.stringFields["event_type"])
        assertEquals("installation-1", sent.stringFields["installation_id"])
        assertEquals("af-1", sent.stringFields["apps_flyer_id"])
        assertEquals("google", sent.stringFields["store_distribution"])
        assertEquals(1234L, sent.longFields["local_ts_millis"])
        // Sent events are removed from the store.
        assertEquals(0, repository.get().size)
    }

    @Test
    fun eventsWaitWhileOfflineOrRefusedAndGoTogetherLater() {
        online = false
        // Logged while offline, so it is stored.
        pipeline.setParameter("application_start", "")
        online = true
        serverUp = false
        // Online but refused, so it is stored too, and two now wait.
        pipeline.setParameter("device_info", "{}")
        assertEquals(2, repository.get().size)

        serverUp = true
        // This successful send takes the two waiting events along with the new one.
        pipeline.setParameter("activity_report", "{}")

        // Oldest first, in the order they were logged.
        assertEquals(listOf("application_start", "device_info", "activity_report"),
            batches.last().map { it.stringFields["event_type"] })
        assertEquals(0, repository.get().size)
    }
}
