/*
 * Turns the tuner's live MusicKey stream into a state that listeners read, either applying each
 * value at once or debouncing it by 200 ms, depending on the FilterType. startMonitoring turns
 * playback on, subscribes to liveFrequency, and enables listening either right away or after a
 * delay. scheduleStop disables listening and re-enables it later through the same delayed
 * runnable. release removes the subscription, cancels both posted runnables and turns listening
 * and playback off.
 */
package audio.filter

import androidx.lifecycle.Observer
import app.mainthread.ThreadMainPost
import app.music.TunerController
import app.music.TunerController.MusicKey

class AudioFilterController(
    private val audioEngine: TunerController,
    private val mainThreadPost: ThreadMainPost
) : CyriRioManager {

    private var currentState: MusicKey = MusicKey.NONE
    /**
     * Holds a debounced value that has not been committed yet; null means nothing is scheduled.
     */
    private var pendingState: MusicKey? = null
    private var filter: FilterType = FilterType.NO_FILTER
    private val listeners = mutableListOf<CyriRioListener>()

    private val applyPendingRunnable = Runnable {
        pendingState?.let {
            currentState = it
            pendingState = null
            listeners.forEach(CyriRioListener::onDetectionStateChanged)
        }
    }

    /**
     * This re-enables listening; startMonitoring and scheduleStop both post it as a delayed start.
     */
    private val stopRunnable = Runnable { audioEngine.setListening(true) }

    private val stateObserver = object : Observer<MusicKey> {
        override fun onChanged(value: MusicKey) {
            applyStateForFilter(value)
        }
    }

    private fun applyStateForFilter(pState: MusicKey) {
        when (filter) {
            FilterType.NO_FILTER -> {
                // Cancels any value left pending from the debounce mode, so that a stale value
                // cannot overwrite this one later.
                mainThreadPost.removeCallbacks(applyPendingRunnable)
                pendingState = null
                currentState = pState
                listeners.forEach(CyriRioListener::onDetectionStateChanged)
            }

            FilterType.YOUGI_VERSION_1 -> {
                schedulePendingState(pState)
            }
        }
    }


    private fun schedulePendingState(newState: MusicKey) {
        // Example: A arrives at 0 ms, B at 100 ms and B again at 150 ms. The second B returns
        // here, so the timer set at 100 ms fires at 300 ms, listeners are told once, and A is
        // never committed.
        if (newState == pendingState) {
            return // The same state is already pending.
        }

        pendingState = newState
        mainThreadPost.removeCallbacks(applyPendingRunnable)
        mainThreadPost.postDelayed(applyPendingRunnable, DEBOUNCE_DELAY)
    }

    override fun getState() =
        currentState


    override fun release() {
        audioEngine.liveFrequency.removeObserver(stateObserver)

        mainThreadPost.removeCallbacks(applyPendingRunnable)
        pendingState = null

        mainThreadPost.removeCallbacks(stopRunnable)

        audioEngine.setListening(false)
        audioEngine.setPlaying(false)
    }

    override fun startMonitoring(duration: Long) {
        audioEngine.setPlaying(true)
        val liveFrequency = audioEngine.liveFrequency
        liveFrequency.observeForever(stateObserver)

        if (duration == 0L) {
            // Without a duration, listening starts right away
            audioEngine.setListening(true)
        } else {
            // Else listening is scheduled to start after the duration
            mainThreadPost.removeCallbacks(stopRunnable)
            mainThreadPost.postDelayed(stopRunnable, duration)
        }
    }

    override fun scheduleStop(duration: Long) {
        // Stop listening
        audioEngine.setListening(false)

        // Schedule next start listening
        mainThreadPost.removeCallbacks(stopRunnable)
        mainThreadPost.postDelayed(stopRunnable, duration)
    }

    override fun setFilter(newFilter: FilterType) {
        // Listeners are told only on a real change, and a pending debounced value stays scheduled
        // across the switch.
        if (this.filter != newFilter) {
            this.filter = newFilter

            listeners.forEach(CyriRioListener::onFilterChanged)
        }
    }

    override fun addListener(listener: CyriRioListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    override fun removeListener(listener: CyriRioListener) {
        listeners.remove(listener)
    }

    override fun getFilter() =
        filter

    companion object {
        private const val DEBOUNCE_DELAY: Long = 200
    }
}
