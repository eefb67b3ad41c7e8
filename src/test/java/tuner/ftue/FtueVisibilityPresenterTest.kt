/*
 * Feeds FtueVisibilityPresenter a hand-written TuningStateMachineContract whose state setter
 * notifies its listeners. The test then checks which visibility values reach the screen from
 * attach through detach.
 */
package tuner.ftue

import app.tuning.TuningStateMachineContract
import app.tuning.TuningStateMachineContract.TuningState
import com.ralvalor.android.apps.guitartuner.tuner.ftue.FtueScreen
import org.junit.Assert.assertEquals
import org.junit.Test

/** The tuner's first-time banner is shown from the first tuned string on, and follows the flow while attached. */
class FtueVisibilityPresenterTest {

    /**
     * Setting state notifies a copy of the listener list, so a listener may remove itself during
     * onChanged. completeTuning moves to Completed; the other calls do nothing or answer false.
     */
    private class Flow : TuningStateMachineContract {
        val listeners = mutableListOf<TuningStateMachineContract.StateListener>()
        override var state: TuningState = TuningState.Idle
            set(value) { field = value; listeners.toList().forEach { it.onChanged() } }
        override fun isDeferred() = false
        override fun addStateListener(listener: TuningStateMachineContract.StateListener) { listeners.add(listener) }
        override fun removeStateListener(listener: TuningStateMachineContract.StateListener) { listeners.remove(listener) }
        override fun completeTuning(reason: TuningStateMachineContract.CompletionReason) { state = TuningState.Completed }
        override fun setDeferred(deferred: Boolean) {}
        override fun tryStartTuner() = false
        override fun addTunedString(tunedString: Int) {}
    }

    @Test
    fun bannerHiddenWhileIdleThenShownUntilDetached() {
        val flow = Flow()
        val shown = mutableListOf<Boolean>()
        val presenter = FtueVisibilityPresenter(flow)

        // Attaching while the flow is Idle is expected to push false at once.
        presenter.attach(object : FtueScreen { override fun setVisibility(visible: Boolean) { shown.add(visible) } })
        flow.state = TuningState.Tuning(setOf(40))
        flow.state = TuningState.Completed
        presenter.detach()
        // After detach this change must reach no listener, so shown stays at three entries.
        flow.state = TuningState.Idle

        // false comes from attach, then true for Tuning and again for Completed. Zero listeners
        // left shows that detach removed what attach added.
        assertEquals(listOf(false, true, true), shown)
        assertEquals(0, flow.listeners.size)
    }
}
