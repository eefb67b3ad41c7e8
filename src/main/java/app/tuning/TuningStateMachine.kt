/*
 * Tracks guided guitar tuning as a small state machine. tryStartTuner moves it from Idle to an
 * empty Tuning, at most once per instance, and only once onboarding has started with a classical
 * guitar selected. addTunedString grows the set of tuned strings until six makes it Completed.
 * completeTuning logs why tuning ended and returns to Idle from any other state. A deferred flag
 * can be toggled only while Tuning. Every actual change notifies all registered listeners, which
 * read state and isDeferred themselves.
 */
package app.tuning

import analytics2.AnalyticsLogger
import app.music.InstrumentType
import app.onboarding2.OnBoardingManager
import app.tuner.session.SelectCurrentInstrumentManager
import home.section.HomeSection
import home.section.HomeSectionManager

internal class TuningStateMachine(
    private val eventSender: AnalyticsLogger,
    private val homeSectionManager: HomeSectionManager,
    private val onBoardingManager: OnBoardingManager,
    private val selectCurrentInstrumentManager: SelectCurrentInstrumentManager,
) : TuningStateMachineContract {

    // State.

    private var deferred = false
    /**
     * Writable only inside this class; the public contract exposes it read-only.
     */
    override var state: TuningStateMachineContract.TuningState = TuningStateMachineContract.TuningState.Idle
        private set

    /**
     * Reports how many strings are tuned for analytics: 6 for Completed and the set size for
     * Tuning. It throws for Idle, and its only caller, completeTuning, runs it after ruling Idle
     * out.
     */
    private fun getTunedStringCount() = when (val tuningState = state) {
        TuningStateMachineContract.TuningState.Completed -> STRING_COUNT
        TuningStateMachineContract.TuningState.Idle -> throw IllegalStateException("State.Idle Cannot be occured here")
        is TuningStateMachineContract.TuningState.Tuning -> tuningState.tunedStringsMidiNumber.count()
    }

    /**
     * Set true on the first successful auto-start and never reset here, so later tryStartTuner
     * calls return false.
     */
    private var autoStartUsed = false

    /**
     * True only once onboarding has been started, with a classical guitar selected, and auto-start
     * not yet used.
     */
    private fun canAutoStartTuner(): Boolean {
        // Each check runs only if the one before passed. A null LiveData value compares unequal to
        // CLASSICAL_GUITAR and gives false.
        var yes = false
        if (onBoardingManager.isStarted) {
            yes = selectCurrentInstrumentManager.getConfigLiveData().value?.instrument == InstrumentType.CLASSICAL_GUITAR
            if (yes) {
                yes = autoStartUsed.not()
            }
        }
        return yes
    }

    /**
     * Maps each completion reason one-to-one to an analytics prompt kind; a new enum value must be
     * added here or the when stops compiling.
     */
    private fun toEventReason(reason: TuningStateMachineContract.CompletionReason) = when (reason) {
        TuningStateMachineContract.CompletionReason.SWITCH_INSTRUMENT -> AnalyticsLogger.PromptKind.SWITCH_INSTRUMENT
        TuningStateMachineContract.CompletionReason.TUNE_LATER -> AnalyticsLogger.PromptKind.TUNE_LATER
        TuningStateMachineContract.CompletionReason.LOAD_FIRST_LESSON -> AnalyticsLogger.PromptKind.LOAD_FIRST_LESSON
        TuningStateMachineContract.CompletionReason.CLOSE_COMPLETED_SCREEN -> AnalyticsLogger.PromptKind.CLOSE_COMPLETED_SCREEN
    }

    // Listeners.
    private val listeners = mutableListOf<TuningStateMachineContract.StateListener>()

    /**
     * Stays false outside Tuning in practice: completeTuning resets it, and setDeferred ignores
     * other states.
     */
    override fun isDeferred() = deferred

    /**
     * A listener already in the list is ignored, so it is notified only once per change.
     */
    override fun addStateListener(listener: TuningStateMachineContract.StateListener) {
        when (listeners.contains(listener)) {
            true -> Unit
            else -> listeners.add(listener)
        }
    }

    /**
     * Logs before switching to Idle, because getTunedStringCount reads the current state and would
     * throw once it is Idle.
     */
    override fun completeTuning(reason: TuningStateMachineContract.CompletionReason) {

        // Skip if idle.
        if (state != TuningStateMachineContract.TuningState.Idle) {

            // Send event.
            eventSender.logPromptAction(
                toEventReason(reason),
                getTunedStringCount()
            )

            // Move to idle.
            state = TuningStateMachineContract.TuningState.Idle

            // Reset state.
            deferred = false

            // Event listeners.
            listeners.forEach { listener ->
                listener.onChanged()
            }
        }
    }

    /**
     * Removing a listener that was never added has no effect.
     */
    override fun removeStateListener(listener: TuningStateMachineContract.StateListener) {
        listeners.remove(listener)
    }

    /**
     * Calls in Idle or Completed are ignored, and setting the same value again notifies no one.
     */
    override fun setDeferred(deferred: Boolean) {
        when (state) {
            TuningStateMachineContract.TuningState.Completed -> Unit
            TuningStateMachineContract.TuningState.Idle -> Unit
            is TuningStateMachineContract.TuningState.Tuning -> {
                if (this.deferred != deferred) {
                    this.deferred = deferred

                    // Event listeners.
                    listeners.forEach { listener ->
                        listener.onChanged()
                    }
                }
            }
        }
    }

    /**
     * Selects the tuner home section before changing state, so listeners that react to onChanged
     * already find the tuner selected.
     */
    override fun tryStartTuner(): Boolean {

        // Must be in idle state.
        var started = state == TuningStateMachineContract.TuningState.Idle

        // Skip if already started.
        if (started) {

            // Must be eligible for auto-start.
            started = canAutoStartTuner()

            // Skip if not eligible.
            if (started) {

                // Navigate home to tuner.
                homeSectionManager.selectSection(HomeSection.TUNER)

                // Move to tuning.
                state = TuningStateMachineContract.TuningState.Tuning(
                    tunedStringsMidiNumber = emptySet()
                )

                // Event listeners.
                listeners.forEach { listener ->
                    listener.onChanged()
                }

                // Disable auto-start.
                autoStartUsed = true

                // Send analytics
                eventSender.logResume()
            }
        }

        // True only when this call moved the machine from Idle to Tuning.
        return started
    }

    /**
     * Strings are identified by integer number. Repeats and calls outside Tuning change nothing
     * and notify no one.
     */
    override fun addTunedString(tunedString: Int) {

        // Skip if already tuned or not tuning.
        when (val tuningState = state) {
            is TuningStateMachineContract.TuningState.Tuning -> {
                // Set semantics make the plus below a no-op for duplicates; this check also avoids
                // notifying listeners needlessly.
                if (tuningState.tunedStringsMidiNumber.contains(tunedString).not()) {

                    // Modify the state.
                    val newTunedStrings = tuningState.tunedStringsMidiNumber.plus(tunedString)

                    // Update the state.
                    state = when (newTunedStrings.count()) {
                        // The sixth distinct string goes to Completed rather than Tuning, because
                        // Tuning's init rejects sets of six. For example, five tuned strings plus
                        // 64 gives a count of 6, so the state becomes Completed.
                        STRING_COUNT -> TuningStateMachineContract.TuningState.Completed
                        else -> TuningStateMachineContract.TuningState.Tuning(newTunedStrings)
                    }

                    // Event listeners.
                    listeners.forEach { listener ->
                        listener.onChanged()
                    }
                }
            }

            else -> {
                // do nothing
            }
        }
    }

    // Statics.

    companion object {

        /**
         * Must match the limit of 6 in Tuning's init, or addTunedString would build a Tuning that
         * throws.
         */
        private const val STRING_COUNT = 6 // Guitar
    }
}
