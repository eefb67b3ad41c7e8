/*
 * Checks that the count is kept in preferences: a first counter on fresh preferences returns 1,
 * and a second counter on the same preferences goes on at 2.
 */
package app.counter

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PersistentCounterTest {

    @Test
    fun theCountStartsAtOneAndGoesOnInANewCounter() {
        val preferences = RuntimeEnvironment.getApplication().getSharedPreferences("counter", Context.MODE_PRIVATE)

        assertEquals(1L, PersistentCounter(preferences).nextCount())
        assertEquals(2L, PersistentCounter(preferences).nextCount())
    }
}
