/*
 * Builds a TuningStateMachine on top of the instrument catalog and storage and checks what
 * TunerFtueVisibilityPresenter tells its screen. Dependencies this scenario does not use are
 * dynamic proxies that return null for every call. The presenter pushes a visibility value as the
 * machine changes, shows the card only once six distinct strings are tuned, and stops pushing
 * after onDetached.
 */
package app.caltevio

import analytics2.AnalyticsLogger
import android.app.Activity
import app.music.InstrumentCatalogProviderImpl
import app.music.ToneRepositoryImpl
import app.music.TunerController
import app.onboarding2.OnBoardingManager
import app.tuner.session.InstrumentRepository
import app.tuner.session.InstrumentStorage
import app.tuning.TuningStateMachine
import app.tuning.TuningStateMachineContract
import home.section.HomeSectionManagerImpl
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The six-strings "completed" card: shown once the sixth distinct string is tuned, not before, not after detach. */
@RunWith(RobolectricTestRunner::class)
class TunerFtueVisibilityPresenterTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Every proxied method returns null, so only calls whose results go unused can pass through
     * it.
     */
    private fun <T> proxy(type: Class<T>): T =
        type.cast(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(type)) { _, _, _ -> null })

    @Test
    fun cardShowsWhenAllSixStringsAreTuned() {
        val catalog = InstrumentCatalogProviderImpl(app, ToneRepositoryImpl(app).getItems()).catalog
        val instruments = InstrumentRepository(proxy(TunerController::class.java), InstrumentStorage(app), catalog)
        // Onboarding is reported as started and pending, not completed.
        val onboarding = object : OnBoardingManager {
            override val isStarted = true
            override val isOnBoardingCompleted = false
            override val isOnBoardingPending = true
            override fun addListener(listener: OnBoardingManager.Listener) = Unit
            override fun start(activity: Activity) = Unit
        }
        val machine = TuningStateMachine(proxy(AnalyticsLogger::class.java), HomeSectionManagerImpl(), onboarding, instruments)
        val presenter = TunerFtueVisibilityPresenter(machine)
        val shown = mutableListOf<Boolean>()
        presenter.onAttached(object : TunerFtueScreen {
            override fun setVisibility(visible: Boolean) { shown += visible }
        })

        machine.tryStartTuner()
        // Six calls, but 59 appears twice, so only five distinct strings are tuned; seven false
        // values come before any true.
        listOf(40, 45, 50, 55, 59, 59).forEach { machine.addTunedString(it) }
        assertEquals(listOf(false, false, false, false, false, false, false), shown)
        // 64 is the sixth distinct value, so the card becomes visible.
        machine.addTunedString(64)
        assertEquals(true, shown.last())

        presenter.onDetached()
        machine.completeTuning(TuningStateMachineContract.CompletionReason.CLOSE_COMPLETED_SCREEN)
        // After onDetached the completion adds no value, and the list stays at eight entries.
        assertEquals(8, shown.size)
    }
}
