package app.caltevio

import app.tuning.TuningStateMachineContract

internal class TunerFtueVisibilityPresenter(
    private val tunerSixStringsGuitarFtueManager: TuningStateMachineContract
) : TunerFtueVisibilityContract {

    private var screen: TunerFtueScreen? = null

    /**
     * Kept as one field so that the same instance is passed to addStateListener and
     * removeStateListener.
     */
    private val listener: TuningStateMachineContract.StateListener = object :
        TuningStateMachineContract.StateListener {

        override fun onChanged() {
            refresh()
        }
    }

    /**
     * The when has no else branch, so every tuning state must be listed; for example, a Tuning
     * state yields false and Completed yields true.
     */
    private fun shouldBeVisible(): Boolean {
        return when (tunerSixStringsGuitarFtueManager.state) {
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
        // refresh() runs only from onAttached and from the listener, which is registered only
        // between attach and detach.
        val screen = screen ?: throw IllegalStateException("screen is null")
        screen.setVisibility(visible = shouldBeVisible())
    }

    private fun refresh() {
        updateVisibility()
    }

    /**
     * The screen is stored before the listener is added and refresh runs, because updateVisibility
     * throws when the screen is null.
     */
    override fun onAttached(screen: TunerFtueScreen) {
        check(value = this.screen == null) {
            "Screen already attached"
        }
        this.screen = screen
        tunerSixStringsGuitarFtueManager.addStateListener(listener)
        refresh()
    }

    /**
     * The listener is removed before the screen is cleared, so a state change cannot reach
     * updateVisibility with a null screen.
     */
    override fun onDetached() {
        tunerSixStringsGuitarFtueManager.removeStateListener(listener)
        screen = null
    }
}
