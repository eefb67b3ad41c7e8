/*
 * Builds RewardedVideoManagerImpl on the main looper's thread and handler, with null and empty
 * collaborators, registers two listeners and sends one event. The first listener removes itself
 * while the event is being delivered. The second must still receive that event, after the first,
 * in registration order.
 */
package com.ralvalor.sdk.adskit.internal.rewardedvideo

import android.os.Handler
import android.os.Looper
import com.ralvalor.sdk.adskit.rewardedvideo.RewardedVideoEvent
import com.ralvalor.sdk.adskit.rewardedvideo.RewardedVideoEventLayerSdk
import com.ralvalor.sdk.adskit.rewardedvideo.RewardedVideoListener
import lifecycle.ActivityCallbacksRegistry
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rewarded video manager AdsKit's holder builds: events fan out to listeners on the main thread. */
@RunWith(RobolectricTestRunner::class)
class RewardedVideoManagerImplTest {
    @Test
    fun aListenerThatUnregistersOnItsEventLeavesTheOthersNotified() {
        val looper = Looper.getMainLooper()
        // No looper idling follows notifyListeners, so both deliveries asserted below happen
        // within that call on the main thread.
        val manager = RewardedVideoManagerImpl(null, ActivityCallbacksRegistry { }, null, looper.thread, Handler(looper))
        val received = mutableListOf<String>()
        manager.addListener(object : RewardedVideoListener {
            override fun onRewardedVideoEventReceived(rewardedVideoEvent: RewardedVideoEvent) {
                received.add("once")
                // Removing itself while the event is being delivered must neither skip the
                // remaining listener nor break the iteration.
                manager.removeListener(this)
            }
        })
        manager.addListener { received.add("kept") }

        manager.notifyListeners(RewardedVideoEventLayerSdk(1002, "store_unlock_app"))
        // The order checks registration order, and "once" appears a single time because the
        // listener is gone before any later event.
        assertEquals(listOf("once", "kept"), received)
    }
}
