/*
 * Covers three session helpers over SharedPreferences and a clock fixed at 1000 ms:
 * SessionManager2's launch index, FirstSessionManager's first-launch flag, and
 * SessionTimeManager's guard before initialize.
 */
package session.tracking

import android.content.Context
import clock.TimeManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SessionTrackingTest {
    private val context = RuntimeEnvironment.getApplication()
    private val clock = object : TimeManager {
        override fun currentTime() = 1_000L
    }

    @Test
    fun eachLaunchAdvancesTheSessionIndexOnce() {
        val prefs = context.getSharedPreferences("session", Context.MODE_PRIVATE)
        val first = SessionManager2(prefs)
        first.initialize()
        assertEquals(0, first.getSessionIndex())
        // A second read within the same launch is expected to return the same index.
        assertEquals(0, first.getSessionIndex())
        // A new manager over the same preferences acts as the next launch and is expected to read
        // 1 without an initialize call.
        assertEquals(1, SessionManager2(prefs).getSessionIndex())
    }

    @Test
    fun onlyTheFirstLaunchIsTheFirstSession() {
        val prefs = context.getSharedPreferences("first_session", Context.MODE_PRIVATE)
        val first = FirstSessionManager(prefs, clock).apply { initialize() }
        // Both managers are initialized before either is read, so the first is expected to keep
        // its own answer after the second has written to the preferences.
        val second = FirstSessionManager(prefs, clock).apply { initialize() }
        assertEquals(true, first.isFirstSession())
        assertEquals(false, second.isFirstSession())
    }

    @Test(expected = IllegalStateException::class)
    fun theSessionStartIsUnknownBeforeInitialize() {
        // Reading the start time without initialize is expected to throw.
        SessionTimeManager(clock).getSessionStartTime()
    }
}
