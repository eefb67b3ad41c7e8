/*
 * Builds a real TuningStateMachine over a HomeSectionManagerImpl and an InstrumentRepository fed
 * the app's catalog. Onboarding is fixed at started and pending. SixStringsFtuePresenter's title
 * must carry exactly one ForegroundColorSpan, covering "6 strings". tuneLater must return the
 * machine to Idle and switch the home section to LEARN. Collaborators the test does not exercise
 * are proxies answering null.
 */
package tuner.ftue

import analytics2.AnalyticsLogger
import android.app.Activity
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import app.music.InstrumentCatalogProviderImpl
import app.music.ToneRepositoryImpl
import app.music.TunerController
import app.onboarding2.OnBoardingManager
import app.tuner.session.InstrumentRepository
import app.tuner.session.InstrumentStorage
import app.tuning.TuningStateMachine
import app.tuning.TuningStateMachineContract
import com.ralvalor.android.apps.guitartuner.tuner.ftue.FtueContentScreen
import home.section.HomeSection
import home.section.HomeSectionManagerImpl
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import resources.ContextStringProvider

/** The six-strings banner: its accented title and "tune later", which ends the auto-started tuning and opens Learn. */
@RunWith(RobolectricTestRunner::class)
class SixStringsFtuePresenterTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Every call answers null, so this may only be passed where no method with a primitive return
     * type is called; for those, a null answer throws NullPointerException.
     */
    private fun <T> proxy(type: Class<T>): T =
        type.cast(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(type)) { _, _, _ -> null })

    /**
     * Fixed answers: started, not completed, pending; listeners and start are ignored.
     */
    private val onboarding = object : OnBoardingManager {
        override val isStarted = true
        override val isOnBoardingCompleted = false
        override val isOnBoardingPending = true
        override fun addListener(listener: OnBoardingManager.Listener) = Unit
        override fun start(activity: Activity) = Unit
    }

    @Test
    fun tuneLaterEndsTheTuningAndOpensLearn() {
        val catalog = InstrumentCatalogProviderImpl(app, ToneRepositoryImpl(app).getItems()).catalog
        val instruments = InstrumentRepository(proxy(TunerController::class.java), InstrumentStorage(app), catalog)
        val sections = HomeSectionManagerImpl()
        val machine = TuningStateMachine(proxy(AnalyticsLogger::class.java), sections, onboarding, instruments)
        val presenter = SixStringsFtuePresenter(sections, ContextStringProvider(app), machine)

        // The machine must accept the start and move to the TUNER section before the banner is
        // attached.
        assertEquals(true, machine.tryStartTuner())
        assertEquals(HomeSection.TUNER, sections.getCurrentSection())

        // Stays empty until attach calls setTitle; the cast below fails if the text given is not
        // Spanned.
        var title: CharSequence = ""
        presenter.attach(object : FtueContentScreen {
            override fun setTitle(text: CharSequence) { title = text }
        })
        val shown = title as Spanned
        // single fails unless the title holds exactly one ForegroundColorSpan.
        val span = shown.getSpans(0, shown.length, ForegroundColorSpan::class.java).single()
        assertEquals("6 strings", shown.subSequence(shown.getSpanStart(span), shown.getSpanEnd(span)).toString())

        presenter.tuneLater()
        assertEquals(TuningStateMachineContract.TuningState.Idle, machine.state)
        assertEquals(HomeSection.LEARN, sections.getCurrentSection())
    }
}
