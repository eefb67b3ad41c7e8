package app.caltevio

import app.tuning.TuningStateMachineContract

internal class TunerFtueVisibilityPresenter(
    private val tunerSixStringsGuitarFtueManager: TuningStateMachineContract
) : TunerFtueVisibilityContract {

    private var screen: TunerFtueScreen? = null

    private val listener: TuningStateMachineContract.Listener = object :
        TuningStateMachineContract.Listener {

        override fun onChanged() {
            refresh()
        }
    }

    /**
     * Visible only in Completed; Idle and every Tuning state hide it. The when is exhaustive, so a
     * new state must be handled here.
     */
    private fun shouldBeVisible(): Boolean {
        return when (tunerSixStringsGuitarFtueManager.getState()) {
            TuningStateMachineContract.TuningState.Idle,
            is TuningStateMachineContract.TuningState.Tuning -> {
                false
            }

            TuningStateMachineContract.TuningState.Completed -> {
                true
            }
        }
    }

    private fun updateVisibility() {
        // refresh() runs only from attachScreen and from the listener, which is registered only
        // between attach and detach.
        val screen = screen ?: throw IllegalStateException("screen is null")
        screen.setVisibility(visible = shouldBeVisible())
    }

    private fun refresh() {
        updateVisibility()
    }

    override fun attachScreen(screen: TunerFtueScreen) {
        check(value = this.screen == null) {
            "Screen already attached"
        }
        this.screen = screen
        tunerSixStringsGuitarFtueManager.addListener(listener)
        // Applies the current state right away instead of waiting for the next change.
        refresh()
    }

    override fun detachScreen() {
        tunerSixStringsGuitarFtueManager.removeListener(listener)
        screen = null
    }
}
