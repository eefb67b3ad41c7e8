/*
 * Drives the tuner's switch-instrument prompt. Only one screen can be attached at a time.
 * Confirming opens the catalog and ends tuning with SWITCH_INSTRUMENT, and cancelling clears the
 * deferred flag on the tuning state machine.
 */
package app.tuner

import app.tuning.TuningStateMachineContract
import ftueswitchinstrument.TunerFtueScreen

internal class TunerFtuePresenterImpl(
    tunerSixStringsGuitarFtueManager: TuningStateMachineContract
) : TunerFtuePresenter {
    private var screen: TunerFtueScreen? = null
    private val tunerSixStringsGuitarFtueManager: TuningStateMachineContract =
        tunerSixStringsGuitarFtueManager

    override fun onAttached(screen: TunerFtueScreen) {
        check(this.screen == null) { "Screen already attached" }
        this.screen = screen
        onScreenAttached()
    }

    private fun onScreenAttached() {
    }

    override fun onDetached() {
        this.screen = null
    }

    override fun onConfirmClicked() {
        // Throws if called before onAttached or after onDetached; the catalog opens before tuning
        // is completed.
        checkNotNull(this.screen) { "No screen attached" }.openCatalog()
        tunerSixStringsGuitarFtueManager.completeTuning(
            TuningStateMachineContract.CompletionReason.SWITCH_INSTRUMENT
        )
    }

    override fun onCancelClicked() {
        tunerSixStringsGuitarFtueManager.setDeferred(false)
    }
}
