/*
 * Shows or hides a first-run screen element according to the tuning state machine: hidden while
 * Idle, visible while Tuning or Completed. attach stores the screen, subscribes to state changes
 * and applies the current state at once, and detach unsubscribes.
 */
package tuner.ftue

import app.tuning.TuningStateMachineContract

class FtueVisibilityPresenter(
    private val tunerSixStringsGuitarFtueManager: TuningStateMachineContract,
) : FtueVisibilityContract {
    private var screen: FtueVisibilityScreen? = null
    private val observer = createObserver()

    private fun createObserver(): TuningStateMachineContract.StateListener = object : TuningStateMachineContract.StateListener {
        override fun onChanged() {
            onStateChanged()
        }
    }

    private fun onStateChanged() {
        updateVisibility()
    }

    private fun isVisibleState(): Boolean = when (tunerSixStringsGuitarFtueManager.state) {
        TuningStateMachineContract.TuningState.Idle -> false
        is TuningStateMachineContract.TuningState.Tuning,
        TuningStateMachineContract.TuningState.Completed,
        -> true
    }

    private fun refresh() {
        updateVisibility()
    }

    private fun updateVisibility() {
        val currentScreen =
            screen ?: error("screen is null")
        currentScreen.setVisibility(isVisibleState())
    }

    override fun attach(screen: FtueVisibilityScreen) {
        check(this.screen == null) { "Screen already attached" }
        this.screen = screen
        tunerSixStringsGuitarFtueManager.addStateListener(observer)
        refresh()
    }

    override fun detach() {
        // The listener is removed before the screen is cleared, so a state change cannot reach
        // updateVisibility, which throws when no screen is attached.
        tunerSixStringsGuitarFtueManager.removeStateListener(observer)
        screen = null
    }
}
