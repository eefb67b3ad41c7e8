/*
 * Checks TunerVisibilityPresenterImpl and TunerFtuePresenterImpl against Flow, a hand-written
 * TuningStateMachineContract. Flow calls every state listener on each state assignment.
 * setDeferred and completeTuning both go through that setter, so each of them yields one listener
 * notification, which the visibility presenter turns into one entry in the shown list.
 */
package app.tuner

import app.tuning.TuningStateMachineContract
import app.tuning.TuningStateMachineContract.CompletionReason
import app.tuning.TuningStateMachineContract.TuningState
import ftueswitchinstrument.TunerFtueScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

/** The six-strings switch-instrument dialog: shown while a deferred tuning is under way; its buttons end or resume the flow. */
class SwitchInstrumentDialogPresentersTest {

    private class Flow : TuningStateMachineContract {
        val listeners = mutableListOf<TuningStateMachineContract.StateListener>()
        var isDeferredNow = false
        val completions = mutableListOf<CompletionReason>()
        /**
         * The setter notifies over a copy of the list, so a listener may add or remove listeners
         * while being notified.
         */
        override var state: TuningState = TuningState.Idle
            set(value) { field = value; listeners.toList().forEach { it.onChanged() } }
        override fun isDeferred() = isDeferredNow
        override fun addStateListener(listener: TuningStateMachineContract.StateListener) { listeners.add(listener) }
        override fun removeStateListener(listener: TuningStateMachineContract.StateListener) { listeners.remove(listener) }
        override fun completeTuning(reason: CompletionReason) { completions.add(reason); state = TuningState.Completed }
        /**
         * State is assigned to itself only so that the setter notifies listeners of the deferred
         * change.
         */
        override fun setDeferred(deferred: Boolean) { isDeferredNow = deferred; state = state }
        override fun tryStartTuner() = false
        override fun addTunedString(tunedString: Int) {}
    }

    @Test
    fun dialogShownOnlyWhileTuningIsDeferredAndConfirmSwitchesInstrument() {
        val flow = Flow()
        val shown = mutableListOf<Boolean>()
        TunerVisibilityPresenterImpl(flow).onAttached(object : TunerView {
            override fun setVisibility(value: Boolean) { shown.add(value) }
        })
        flow.state = TuningState.Tuning(setOf(40, 45))
        flow.setDeferred(true)

        var catalogOpened = 0
        val buttons = TunerFtuePresenterImpl(flow)
        buttons.onAttached(object : TunerFtueScreen { override fun openCatalog() { catalogOpened++ } })
        buttons.onConfirmClicked()

        // The first entry comes from attaching while Idle, then one per notification: Tuning not
        // deferred, deferred, and Completed after confirm. Only the deferred state shows the
        // dialog.
        assertEquals(listOf(false, false, true, false), shown)
        assertEquals(1, catalogOpened)
        assertEquals(listOf(CompletionReason.SWITCH_INSTRUMENT), flow.completions)
    }

    @Test
    fun cancelResumesTheTuningAndHidesTheDialog() {
        val flow = Flow()
        flow.state = TuningState.Tuning(setOf(40))
        // Set directly on the field, so no listener fires; the true in shown below then comes from
        // attaching.
        flow.isDeferredNow = true
        val shown = mutableListOf<Boolean>()
        TunerVisibilityPresenterImpl(flow).onAttached(object : TunerView {
            override fun setVisibility(value: Boolean) { shown.add(value) }
        })

        // Cancel clears the deferred flag through setDeferred, whose notification hides the
        // dialog.
        TunerFtuePresenterImpl(flow).onCancelClicked()

        assertFalse(flow.isDeferredNow)
        assertEquals(listOf(true, false), shown)
    }
}
