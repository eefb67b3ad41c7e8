package callbacks

import com.ralvalor.sdk.adskit.AdsKit
import com.ralvalor.sdk.adskit.rewardedvideo.RewardedVideoEvent

class RewardedVideoBridge {
    fun createEventSource(): StateSource {
        val source = EventRecorder()

        // Each call registers another listener with a fresh recorder, which only sees events
        // arriving after its creation.
        AdsKit.addRewardedVideoListener { event ->
            dispatch(source, event)
        }

        return source
    }

    private fun dispatch(source: EventRecorder, rewardedVideoEvent: RewardedVideoEvent) {
        source.record(rewardedVideoEvent)
    }
}
