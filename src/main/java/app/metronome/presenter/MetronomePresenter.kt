/*
 * Connects a MetronomeViewModel's LiveData streams to a MetronomeView and forwards user actions to
 * the view model, the PlaybackControl, the optional event listener and the optional callbacks.
 * Each LiveData has one stored observer that hands its value to a companion helper, which formats
 * it and writes it to the screen. The optional ObservableValue drives the play button the same
 * way. addListener must run first, since it sets screen and registers every observer;
 * removeListener unregisters the same instances, stops the engine and zeroes the accumulated tempo
 * offset. Several actions ask the optional callbacks first and return early when one reports true.
 */
package app.metronome.presenter

import androidx.lifecycle.Observer
import app.metronome.MetronomeViewRef as Catalog
import app.metronome.MetronomeController
import app.metronome.MetronomeEventListener
import app.metronome.MetronomeViewModel
import app.metronome.ObservableValue
import app.metronome.PlaybackControl
import app.metronome.Subdivision
import app.metronome.Tick
import app.metronome.TimeSignature
import com.ralvalor.android.metronome.metronome_feature.MetronomeView

/**
 * Binds the MetronomeViewModel LiveData to a MetronomeView. addListener(screen) attaches the
 * observers and removeListener(screen) detaches them; all other calls go through to the engine,
 * menuDelegate or playbackListener.
 */
class MetronomePresenter(
    private val audioEngine: MetronomeViewModel,
    private val guard: MetronomeController.MetronomeCallbacks?,
    private val playbackListener: MetronomeEventListener?,
    private val containerLifecycle: ObservableValue?,
    private val menuDelegate: PlaybackControl
) : MetronomeController {

    /**
     * Handlers sit here as static helpers that take the presenter explicitly, so each observer
     * lambda only forwards its value and this instance.
     */
    companion object {
        private fun onBpmChanged(presenter: MetronomePresenter, bpm: Int) {
            presenter.showBpm(bpm)
        }

        private fun onContainerChanged(presenter: MetronomePresenter) {
            presenter.updatePlayButton()
        }

        private fun onSoundChanged(presenter: MetronomePresenter, soundIndex: Int) {
            // +1 to display a 1-based index
            val label = (soundIndex + 1).toString()
            // A value of 0 therefore shows the subtitle "1".
            presenter.screen.showSubtitle(label)
        }

        private fun onDownbeatChanged(presenter: MetronomePresenter, isRunning: Boolean) {
            // The running flag is passed straight through, so tapping is enabled only while
            // beatLive reports true.
            presenter.screen.setTapEnabled(isRunning)
        }

        private fun onTapCountChanged(presenter: MetronomePresenter, tapCount: Int) {
            // A count of 1 switches to tap mode, 2 and 3 keep the current mode, and 4 or more
            // switch back to editing; the count itself is passed to setBpm in every case,
            // including 0.
            if (tapCount == 1) {
                presenter.screen.setBpmInputMode(MetronomeView.BpmInputMode.Tap)
            } else if (tapCount >= 4) {
                presenter.screen.setBpmInputMode(MetronomeView.BpmInputMode.EditBpm)
            }
            presenter.screen.setBpm(tapCount)
        }

        private fun onSubdivisionChanged(
            presenter: MetronomePresenter,
            selectedSubdivision: Subdivision
        ) {
            presenter.screen.setTempoLabel(selectedSubdivision.label)
        }

        private fun onTickChanged(
            presenter: MetronomePresenter,
            tick: Tick?
        ) {
            // A null tick is passed on unchanged.
            presenter.screen.setAccentState(tick)
        }

        private fun onTimeSignatureChanged(
            presenter: MetronomePresenter,
            timeSignature: TimeSignature
        ) {
            // For TimeSignature(3, 8) the text is "3 / 8" and the beat count is 3.
            val timeSignatureText = "${timeSignature.nbTicks} / ${timeSignature.tickDuration}"
            presenter.screen.setTimeSignature(timeSignatureText)
            presenter.screen.setBeatCount(timeSignature.nbTicks)
        }
    }

    /**
     * Assigned only in addListener(screen). Any callback or method that touches it before then
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var screen: MetronomeView

    /**
     * Every observer is kept as a field so the same instance can be passed to removeObserver or
     * removeChangeListener in removeListener.
     */
    private val containerObserver: ObservableValue.ChangeListener =
        createContainerObserver() // activity container observer

    private val downbeatObserver: Observer<Boolean> =
        Observer { onDownbeatChanged(this@MetronomePresenter, it) }

    private val bpmObserver: Observer<Int> = Observer { onBpmChanged(this@MetronomePresenter, it) }

    private val soundObserver: Observer<Int> =
        Observer { onSoundChanged(this@MetronomePresenter, it) }

    private val subdivisionObserver: Observer<Subdivision> =
        Observer { onSubdivisionChanged(this@MetronomePresenter, it) }

    private val timeSignatureObserver: Observer<TimeSignature> =
        Observer { onTimeSignatureChanged(this@MetronomePresenter, it) }

    /**
     * Typed to accept null so that an empty tick value still reaches setAccentState.
     */
    private val tickObserver: Observer<Tick?> =
        Observer { onTickChanged(this@MetronomePresenter, it) }

    private val tapCountObserver: Observer<Int> =
        Observer { onTapCountChanged(this@MetronomePresenter, it) }

    /**
     * Tempo offset from setTempo not yet turned into whole steps; it stays within -9..9 after each
     * call and is reset to 0 in removeListener.
     */
    private var tickRemainder = 0f

    /**
     * An anonymous object is used because ObservableValue takes its own ChangeListener interface
     * rather than a LiveData Observer.
     */
    private fun createContainerObserver(): ObservableValue.ChangeListener {
        return object : ObservableValue.ChangeListener {
            override fun onChanged() {
                onContainerChanged(this@MetronomePresenter)
            }
        }
    }

/**
 * Each call builds a new wrapper around the given container.
 */
private fun wrapActivityContainer(activityContainer: Catalog): ActivityContainerWrapper {
    return ActivityContainerWrapper(activityContainer)
}

    /**
     * A ready container shows the stop state; a null containerLifecycle or a container that is not
     * ready counts as not running and shows the BPM editor.
     */
    private fun updatePlayButton() {
        val isRunning = containerLifecycle?.isReady() ?: false
        if (isRunning) {
            screen.stopMetronome()
        } else {
            screen.showBpmEditor()
        }
    }

    private fun showBpm(bpm: Int) {
        screen.showTitle(bpm.toString())
        // Used both by the settingsLive observer and by tapTempo, so the title and the tempo
        // marking are always updated together.
        val marking = TempoMarking.INSTANCE.markingForBpm(bpm)
        screen.setSubdivision(marking)
    }

    override fun setSettings(subdivision: Subdivision) {
        audioEngine.setSettings(subdivision)
    }

    override fun start() {
        menuDelegate.start()
    }

    override fun stop() {
        menuDelegate.stop()
    }

    override fun setMuted(isMuted: Boolean) {
        menuDelegate.setMuted(isMuted)
    }

    override fun setTimeSignature(timeSignature: TimeSignature) {
        audioEngine.setTimeSignature(timeSignature)
    }

    /**
     * The string is parsed before any call, so a non-numeric value such as "abc" or " 12" throws
     * at toInt and the method does nothing; otherwise the number goes to setVolume and the
     * listener is handed a freshly wrapped token.
     */
    override fun setBeatType(activityContainer: Catalog, bpm: String) {
        try {
            val index = bpm.toInt()
            audioEngine.setVolume(index)
            val wrappedContainer = wrapActivityContainer(activityContainer)
            playbackListener?.removeListener(wrappedContainer)
        } catch (_: NumberFormatException) {
            //we don't care
        }
    }

    override fun reset() {
        screen.hideBpmEditor()
        playbackListener?.onStop()
    }

    override fun pause() {
        // With a null guard the comparison is false and the method goes on.
        if (guard?.isFlashEnabled() == true) {
            return
        }
        // The !! throws NullPointerException if timeSignatureLive has no value yet.
        val timeSignature = audioEngine.timeSignatureLive.value!!
        screen.setVolumeState(timeSignature)
    }

    override fun resume() {
        screen.startMetronome()
        playbackListener?.onStart()
    }

    override fun addBeat(activityContainer: Catalog) {
        val wrappedContainer = wrapActivityContainer(activityContainer)
        playbackListener?.addListener(wrappedContainer)
    }

    override fun removeBeat(activityContainer: Catalog) {
        val wrappedContainer = wrapActivityContainer(activityContainer)
        if (guard?.isSoundEnabled() == true) {
            return
        }

        // Read as a plain property of the view model, not from a LiveData.
        val beatCount = audioEngine.beatCount
        playbackListener?.onTick(wrappedContainer, beatCount)
    }

    override fun isRunning(): Boolean {
        return menuDelegate.isPlaying()
    }

    override fun selectBeat(activityContainer: Catalog) {
        // A missing beatLive value counts as not running.
        val isRunning = audioEngine.beatLive.value ?: false
        if (guard?.onBeatHandled(isRunning, activityContainer) == true) {
            return
        }
        // The state is flipped, but the listener below receives isRunning as it was before the
        // flip.
        audioEngine.setRunning(!isRunning)
        playbackListener?.apply {
            // Each value must already be set, or !! throws. The sources are settingsLive,
            // timeSignatureLive, soundLive and runningLive, in that order.
            val bpm = audioEngine.settingsLive.value!!
            val timeSignature = audioEngine.timeSignatureLive.value!!
            val subdivision = audioEngine.soundLive.value!!
            val soundIndex = audioEngine.runningLive.value!!
            onStateChanged(isRunning, bpm, timeSignature, subdivision, soundIndex)
        }
    }

    /**
     * The screen parameter is not used, and the screen field keeps its reference. Clearing
     * tickRemainder makes a later setTempo start from zero.
     */
    override fun removeListener(screen: MetronomeView) {
        audioEngine.beatLive.removeObserver(downbeatObserver)
        audioEngine.settingsLive.removeObserver(bpmObserver)
        audioEngine.runningLive.removeObserver(soundObserver)
        audioEngine.soundLive.removeObserver(subdivisionObserver)
        audioEngine.timeSignatureLive.removeObserver(timeSignatureObserver)
        audioEngine.bpmLive.removeObserver(tickObserver)
        audioEngine.volumeLive.removeObserver(tapCountObserver)

        audioEngine.setRunning(false)
        tickRemainder = 0f
        containerLifecycle?.removeChangeListener(containerObserver)
    }

    override fun release() {
        if (guard?.isVibrationEnabled() == true) {
            return
        }
        val timeSignature = audioEngine.timeSignatureLive.value!!
        // The choices depend on the current time signature, and the current soundLive value is
        // passed as the selected entry.
        val subdivisionChoices: List<Subdivision> = Subdivision.getIconsFor(timeSignature)
        val selectable = audioEngine.soundLive.value!!
        screen.setSoundList(subdivisionChoices, selectable)
    }

    override fun tapTempo() {
        val bpm = audioEngine.settingsLive.value!!
        showBpm(bpm)
    }

    /**
     * Steps come in units of 9. From 0, f = 20 gives two setBeatType(1) calls and leaves 2; a
     * following f = -12 gives -10, one setBeatType(-1) call and leaves -1. A total of exactly 9 or
     * -9 stays pending because both comparisons are strict.
     */
    override fun setTempo(f: Float) {
        tickRemainder += f
        while (tickRemainder > 9f) {
            tickRemainder -= 9f
            audioEngine.setBeatType(1)
        }
        while (tickRemainder < -9f) {
            tickRemainder += 9f
            audioEngine.setBeatType(-1)
        }
    }

    override fun toggle() {
        // The !! throws if runningLive has no value yet.
        val running = audioEngine.runningLive.value!!
        // When the callbacks accept the running value, the beat count is reset to 0 in both the
        // view model and the listener. Otherwise only the listener is told, with
        // timeSignatureIndex, and the view model is left unchanged.
        if (guard?.isBeatEnabled(running) == true) {
            audioEngine.setBeatCount(0)
            playbackListener?.onBeatCount(0)
        } else {
            val beatCount = audioEngine.timeSignatureIndex
            playbackListener?.onBeatCount(beatCount)
        }
    }

    override fun addListener(screen: MetronomeView) {
        // The screen is assigned before observing because observeForever delivers a LiveData's
        // current value at once, and every handler writes to screen.
        this.screen = screen
        audioEngine.beatLive.observeForever(downbeatObserver)
        audioEngine.settingsLive.observeForever(bpmObserver)
        audioEngine.runningLive.observeForever(soundObserver)
        audioEngine.soundLive.observeForever(subdivisionObserver)
        audioEngine.timeSignatureLive.observeForever(timeSignatureObserver)
        audioEngine.bpmLive.observeForever(tickObserver)
        audioEngine.volumeLive.observeForever(tapCountObserver)
        // Runs after the observers, so it overrides any mode set by the first tap count delivery.
        screen.setBpmInputMode(MetronomeView.BpmInputMode.EditBpm)
        containerLifecycle?.addChangeListener(containerObserver)
        // Draws the play button from the container's current state instead of waiting for a
        // change.
        updatePlayButton()
    }

   /**
    * This is the token type given to MetronomeEventListener. With no equals override, two wrappers
    * of the same container compare as different.
    */
   class ActivityContainerWrapper(val activityContainer: Catalog) :
        MetronomeEventListener.MetronomeListenerToken
}
