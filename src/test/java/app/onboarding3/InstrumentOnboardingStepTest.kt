/*
 * Drives InstrumentOnboardingStep with a hand-written OnBoardingManager, a map-backed survey
 * lookup and a real InstrumentRepository, and records every screen the step asks to open. The step
 * listens for onboarding changes. Once onboarding reports finished, RECORD_AUDIO is granted and an
 * "instrument" answer exists, the step stores the matching instrument and opens the tuner. The
 * second test checks that, without the permission, the step stays pending until a
 * "know-how-to-tune" answer is present. It then settles with classical guitar and no screen
 * opened.
 */
package app.onboarding3

import android.Manifest
import app.ads.lookup.AdLookup
import app.music.InstrumentCatalogProviderImpl
import app.music.InstrumentType
import app.music.NavigationListener
import app.music.ToneRepositoryImpl
import app.music.TunerController
import app.tuner.session.InstrumentRepository
import app.tuner.session.InstrumentStorage
import java.lang.reflect.Proxy
import manager.OnBoardingManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The onboarding survey's instrument answer, taken once onboarding finishes, as AppManagers joins it. */
@RunWith(RobolectricTestRunner::class)
class InstrumentOnboardingStepTest {
    private val app = RuntimeEnvironment.getApplication()
    private val catalog = InstrumentCatalogProviderImpl(app, ToneRepositoryImpl(app).getItems()).catalog
    /**
     * A dynamic proxy implements TunerController with every call returning null, so the repository
     * is built without a real engine. Any proxied method with a primitive return type would throw
     * when the null is unboxed.
     */
    private val engine = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(TunerController::class.java)) { _, _, _ -> null } as TunerController
    private val repository = InstrumentRepository(engine, InstrumentStorage(app), catalog)

    /**
     * finish() sets the flag before notifying, so a listener that reads isFinished() inside
     * onChanged sees true.
     */
    private class Onboarding : OnBoardingManager {
        var finished = false
        val listeners = mutableListOf<OnBoardingManager.OnBoardingListener>()
        override fun prepare() = Unit
        override fun isFinished() = finished
        override fun addListener(listener: OnBoardingManager.OnBoardingListener) { listeners += listener }
        fun finish() { finished = true; listeners.forEach { it.onChanged() } }
    }

    private val answers = mutableMapOf<String, List<String>>()
    /**
     * Any question without an entry yields an empty list, so answers can be filled in after the
     * step is built.
     */
    private val survey = AdLookup { answers[it] ?: emptyList<String>() }
    private val screens = mutableListOf<NavigationListener.Screen>()

    private fun step(onboarding: Onboarding) =
        InstrumentOnboardingStep(app, onboarding, repository, survey) { screens += it }.also { it.initialize(); it.initialize() }

    @Test
    fun finishedOnboardingSelectsTheSurveyInstrumentAndOpensTheTuner() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val onboarding = Onboarding()
        val step = step(onboarding)
        answers["instrument"] = listOf("ukulele")
        // A change notice while onboarding is unfinished must leave the step pending, even though
        // an answer already exists.
        onboarding.listeners.forEach { it.onChanged() }
        assertEquals(true, step.isPending())

        onboarding.finish()
        // Only one listener is registered, despite the double initialize().
        assertEquals(1, onboarding.listeners.size)
        assertEquals(false, step.isPending())
        assertEquals(InstrumentType.UKULELE, repository.getConfigLiveData().value!!.instrument)
        assertEquals(listOf(NavigationListener.Screen.TUNER), screens)
    }

    @Test
    fun withoutRecordPermissionOrAnswerTheTunerStaysClosed() {
        val onboarding = Onboarding()
        val step = step(onboarding)
        onboarding.finish()
        assertEquals(true, step.isPending())

        // With this answer present, a second finish notice settles the step while RECORD_AUDIO is
        // still not granted.
        answers["know-how-to-tune"] = listOf("no")
        onboarding.finish()
        assertEquals(false, step.isPending())
        assertEquals(InstrumentType.CLASSICAL_GUITAR, repository.getConfigLiveData().value!!.instrument)
        assertEquals(emptyList<NavigationListener.Screen>(), screens)
    }
}
