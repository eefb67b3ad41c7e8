/*
 * Runs EventRepositoryImpl on a Room database that allows main-thread queries, so adds, reads and
 * deletes run inline in the test. One test reads events back in insertion order with their typed
 * fields intact, and shows that passing a stored event to saveEvents removes it. The other fills
 * the store to 300 and checks that addEvent returns the oldest event it evicts.
 */
package app.events2

import androidx.room.Room
import app.attribution.EventData
import com.ralvalor.sdk.eventkit.internal.database.StoredEventDatabase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class EventRepositoryImplTest {
    private val database = Room.databaseBuilder(RuntimeEnvironment.getApplication(), StoredEventDatabase::class.java,
        "eventkit-database").allowMainThreadQueries().build()
    private val repository = EventRepositoryImpl(database)

    private fun event(index: Long) = EventData.Builder()
        .putString("installation_id", "i").putString("event_type", "activity_report").putString("value", "{}")
        .putLong("local_ts_millis", 5L).putLong("local_event_index", index).putBoolean("online", false)
        .putString("vendor_id", "V").putString("apps_flyer_id", "af").putString("emitting_app_version", "1")
        .build()

    @Test
    fun storedEventsComeBackWithTheirRowAsVersionAndSentOnesAreDeleted() {
        repository.addEvent(event(1))
        repository.addEvent(event(2))
        val stored = repository.get()
        // Indexes 1 then 2 match the insertion order, and the long fields survive the round trip.
        assertEquals(listOf(1L, 2L), stored.map { it.longFields["local_event_index"] })
        assertEquals(false, stored[0].booleanFields["online"])

        // Handing a stored event back to saveEvents is what removes it; event 2 stays.
        repository.saveEvents(mutableListOf(stored[0]))

        assertEquals(listOf(2L), repository.get().map { it.longFields["local_event_index"] })
    }

    @Test
    fun theOldestEventIsEvictedPastThreeHundred() {
        for (i in 1L..300L) repository.addEvent(event(i))
        // The 301st add returns the event it pushed out, the one with index 1, and the count stays
        // at 300.
        val evicted = repository.addEvent(event(301))
        assertEquals(1L, evicted!!.longFields["local_event_index"])
        assertEquals(300, repository.get().size)
    }
}
