/*
 * Checks that stores from SyncStoreProvider share persisted state. -1 means no timestamp, a saved
 * value is visible to a newly created store, and clear removes it for every store.
 */
package sync.config

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SyncTimestampStoreTest {

    private val provider = SyncStoreProvider(RuntimeEnvironment.getApplication())

    @Test
    fun timestampIsMissingThenSavedForTheNextStoreThenCleared() {
        val store = provider.createStore()
        assertEquals(-1L, store.getTimestamp())
        store.saveTimestamp(1_700_000_000_000L)
        assertEquals(1_700_000_000_000L, provider.createStore().getTimestamp())

        store.clear()
        assertEquals(-1L, store.getTimestamp())
        // A new store also reading -1 shows that clear removed the persisted value, not just one
        // store's copy.
        assertEquals(-1L, provider.createStore().getTimestamp())
    }
}
