/*
 * Fans out rewarded video events from AdsKit to any number of EventRecorder instances held through
 * weak references. The first createEventSource call registers one listener with AdsKit. Later
 * calls only add recorders to the shared list.
 */
package callbacks

import com.ralvalor.sdk.adskit.AdsKit
import com.ralvalor.sdk.adskit.rewardedvideo.RewardedVideoEvent
import java.lang.ref.WeakReference

class RewardedVideoBridge {
    private val recorders = mutableListOf<WeakReference<EventRecorder>>()
    private var listenerRegistered = false
    fun createEventSource(): StateSource {
        val source = EventRecorder()

        // Each call adds a fresh recorder to the bridge's single listener; the recorder only sees events
        // arriving after its creation.
        synchronized(recorders) {
            // A recorder can be collected once callers drop it. Its cleared reference is purged on
            // the next event.
            recorders.add(WeakReference(source))
            if (!listenerRegistered) {
                listenerRegistered = true
                AdsKit.addRewardedVideoListener { event ->
                    val live = synchronized(recorders) {
                        recorders.removeAll { it.get() == null }
                        recorders.mapNotNull { it.get() }
                    }
                    live.forEach { dispatch(it, event) }
                }
            }
        }

        return source
    }

    private fun dispatch(source: EventRecorder, rewardedVideoEvent: RewardedVideoEvent) {
        source.record(rewardedVideoEvent)
    }
}
