/*
 * Links a MetronomeViewModel's LiveData to one attached TickListener. When the time signature
 * changes, the presenter pushes a new indicator count and then the current view state. When a beat
 * changes, it pushes the view state only for up and down beats. The ListenMode picks which
 * indicator index is shown, or none.
 */
package app.metronome2

import androidx.lifecycle.Observer
import app.metronome.BeatType
import app.metronome.MetronomeViewModel
import app.metronome.Tick
import app.metronome.TimeSignature
import app.metronome2.Tick as TickViewState

class MetronomePresenter(private val metronomeAudioEngine: MetronomeViewModel) : Metronome {
    private var screen: TickListener?= null

    private var status = ListenMode.FULL_DISABLED

    /**
     * Throws if the time signature LiveData has no value yet, so a screen should only attach once
     * it has been set.
     */
    private val nbTickIndicators
        get() = metronomeAudioEngine.timeSignatureLive.value!!.nbTicks

    /**
     * The index given to the screen for each mode. For example, with a 4-tick signature
     * FULL_ENABLED gives index 3, the last indicator, and FULL_DISABLED gives null.
     */
    private val screenUiState: TickViewState?
        get() = when(status) {
            ListenMode.FULL_DISABLED -> null
            ListenMode.FULL_ENABLED -> TickViewState(nbTickIndicators - 1)
            ListenMode.LISTEN_METRONOME -> TickViewState(metronomeAudioEngine.bpmLive.value!!.index)
        }

    private val tickObserver = Observer<Tick?> {
        onTickChanged(it)
    }

    private fun onTickChanged(tick: Tick?) {
        val count = nbTickIndicators
        // A tick outside the signature throws IllegalStateException rather than being clamped;
        // with 4 ticks, index 4 fails.
        if (tick != null && tick.index >= count)
            error("the tick index cannot be more than nbTickIndicators : $tick - $count")
        // Only up and down beats move the highlighted indicator
        when (tick?.beatType) {
            null, BeatType.SUB_BEAT, BeatType.SILENT_BEAT -> Unit
            BeatType.UP_BEAT, BeatType.DOWN_BEAT -> pushViewState()
        }
    }

    private val settingsObserver = Observer<TimeSignature> {
        onSettingsChanged()
    }

    private fun onSettingsChanged() {
        pushNbTickIndicators()
        refresh()
    }

    private fun pushViewState() {
        val screen = screen ?: error("No screen attached")
        screen.onTick(screenUiState)
    }

    private fun pushNbTickIndicators() {
        val screen = screen ?: error("No screen attached")
        screen.onCountChanged(nbTickIndicators)
    }

    private fun refresh() {
        pushViewState()
    }

    /**
     * Detaches the screen and both observers, which lets setTickListener be called again
     * afterwards.
     */
    override fun start() {
        screen = null
        metronomeAudioEngine.timeSignatureLive.removeObserver(settingsObserver)
        metronomeAudioEngine.bpmLive.removeObserver(tickObserver)
    }

    override fun setTickListener(screen: TickListener) {
        if (this.screen != null)
            error("Screen already attached")
        this.screen = screen

        // observeForever has no lifecycle owner, so these observers stay active until start()
        // removes them.
        metronomeAudioEngine.timeSignatureLive.observeForever(settingsObserver)
        metronomeAudioEngine.bpmLive.observeForever(tickObserver)

        // Pushes the state right away for a screen attached while observers are already set.
        refresh()
    }

    override fun setMode(status: ListenMode) {
        if (this.status == status)
            return

        this.status = status
        // The mode is still stored without a screen; it takes effect on the next refresh after a
        // screen attaches.
        if (screen == null)
            return

        pushViewState()
    }
}
