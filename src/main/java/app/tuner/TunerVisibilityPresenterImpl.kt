/*
 * Shows or hides the tuner view based on the tuning state machine. While a screen is attached, it
 * listens for state changes and sets visibility on each one. The view is visible only while tuning
 * is in progress and deferred, and Idle and Completed hide it.
 */
package app.tuner

import app.tuning.TuningStateMachineContract

internal class TunerVisibilityPresenterImpl(
    tunerSixStringsGuitarFtueManager: TuningStateMachineContract
) : TunerVisibilityPresenter {
    private val tunerSixStringsGuitarFtueManager: TuningStateMachineContract =
        tunerSixStringsGuitarFtueManager
    private val observer: TuningStateMachineContract.StateListener
    private var screen: TunerView? = null

    private fun createObserver(): TuningStateMachineContract.StateListener =
        object : TuningStateMachineContract.StateListener {
            override fun onChanged() {
                updateVisibility()
            }
        }

    init {
        this.observer = createObserver()
    }

    override fun onAttached(screen: TunerView) {
        check(this.screen == null) { "Screen already attached" }
        this.screen = screen
        // Registered only while a screen is attached, because updateVisibility throws when screen
        // is null; onDetached removes it first for the same reason.
        tunerSixStringsGuitarFtueManager.addStateListener(this.observer)
        // Sets visibility right away instead of waiting for the next state change.
        refresh()
    }

    override fun onDetached() {
        tunerSixStringsGuitarFtueManager.removeStateListener(this.observer)
        this.screen = null
    }

    private fun refresh() {
        updateVisibility()
    }

    private fun updateVisibility() {
        checkNotNull(this.screen) { "screen is null" }.setVisibility(shouldBeVisible())
    }

    private fun shouldBeVisible(): Boolean {
        return when (tunerSixStringsGuitarFtueManager.state) {
            TuningStateMachineContract.TuningState.Completed,
            TuningStateMachineContract.TuningState.Idle -> false
            is TuningStateMachineContract.TuningState.Tuning ->
                tunerSixStringsGuitarFtueManager.isDeferred()
        }
    }
}
