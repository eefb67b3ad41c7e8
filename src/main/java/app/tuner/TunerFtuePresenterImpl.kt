package app.tuner

import app.tuning.TuningStateMachineContract

internal class TunerFtuePresenterImpl(
    tunerSixStringsGuitarFtueManager: TuningStateMachineContract
) : TunerFtuePresenter {
    private var screen: TunerFtueScreen? = null
    private val tunerSixStringsGuitarFtueManager: TuningStateMachineContract =
        tunerSixStringsGuitarFtueManager

    override fun attach(screen: TunerFtueScreen) {
        // Attaching a second time without detach() throws IllegalStateException.
        check(this.screen == null) { "Screen already attached" }
        this.screen = screen
        onScreenAttached()
    }

    private fun onScreenAttached() {
    }

    override fun detach() {
        this.screen = null
    }

    override fun onSwitchInstrumentClicked() {
        // Throws if no screen is attached. The screen switches before tuning is completed with
        // SWITCH_INSTRUMENT.
        checkNotNull(this.screen) { "No screen attached" }.switchInstrument()
        tunerSixStringsGuitarFtueManager.completeTuning(
            TuningStateMachineContract.CompletionReason.SWITCH_INSTRUMENT
        )
    }

    override fun onDismissClicked() {
        tunerSixStringsGuitarFtueManager.setDeferred(false)
    }
}
