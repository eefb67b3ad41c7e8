/*
 * Checks that the holder keeps the last status set and notifies a listener only on a real change,
 * and only once even when that listener was added twice.
 */
package home

import org.junit.Assert.assertEquals
import org.junit.Test

class ActivityStatusHolderTest {

    @Test
    fun listenersHearOnlyRealTransitions() {
        val holder = ActivityStatusHolder()
        var changes = 0
        val listener = object : HomeActivityManager.ActivityStatusListener {
            override fun onChanged() { changes++ }
        }
        holder.addListener(listener)
        holder.addListener(listener)

        holder.setStatus(HomeActivityManager.ActivityStatus.IDLE)
        holder.setStatus(HomeActivityManager.ActivityStatus.RESUMED)

        assertEquals(HomeActivityManager.ActivityStatus.RESUMED, holder.getStatus())
        // Only one notification is expected: setting IDLE fires nothing, and the twice-added
        // listener hears the switch to RESUMED once.
        assertEquals(1, changes)
    }
}
