/*
 * Builds a TunerPresenter by hand around an engine started by bootedEngine. It checks that once
 * recording is allowed the presenter moves from the permission mode to the meter and names the
 * heard string. Collaborators this path does not reach come from unused(), a
 * java.lang.reflect.Proxy. The fake TunerView delegates to such a proxy and overrides only the two
 * calls it records. The microphone property is cleared after each test so it does not carry over
 * to later tests in the same JVM.
 */
package com.ralvalor.android.apps.guitartuner.tuner

import testing.bootedEngine
import android.Manifest
import android.content.Context
import android.os.Looper
import app.configuration.ConfigurationManager2
import app.configuration.SharedPreferencesConfigurationStorage
import app.music.InstrumentCatalogProviderImpl
import app.music.ScreenControllerImpl
import app.music.Tone
import app.music.ToneRepositoryImpl
import app.tuner.session.InstrumentRepository
import app.tuner.session.InstrumentStorage
import app.tuner.state.TunerMode
import app.tuner.state.TunerStateStore
import app.tuning.TuningStateMachineContract
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy
import java.time.Duration

/** The tuner: once the microphone is allowed, the string it hears is named and found. */
@RunWith(RobolectricTestRunner::class)
class TunerPresenterTest {
    private val app = RuntimeEnvironment.getApplication()

    /** A collaborator this job does not reach: every call does nothing and answers false (the FTUE answers idle). */
    private inline fun <reified T> unused(): T = Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, _ ->
        when {
            // Methods that return a primitive boolean get false, since a proxy returning null
            // there would throw a NullPointerException on unboxing.
            method.returnType == java.lang.Boolean.TYPE -> false
            // Any method named getState answers Idle, so code that reads the first-use state
            // machine sees it idle.
            method.name == "getState" -> TuningStateMachineContract.TuningState.Idle
            else -> null
        }
    } as T

    @After
    fun clearMicrophone() {
        System.clearProperty("tuner.microphone")
    }

    @Test
    fun afterThePermissionTheHeardStringIsNamed() {
        // 110 Hz is the A string's pitch, so both the view and the add-on should report "A".
        System.setProperty("tuner.microphone", "sine:110")
        val engine = bootedEngine(app)
        val tones = ToneRepositoryImpl(app).items
        val found = mutableListOf<String>()
        val presenter = TunerPresenter(
            object : TunerPresenter.TunerAddOn {
                override fun onToneLost() {}
                // The add-on collects every found tone's name; the test checks only the newest.
                override fun onToneFound(tone: Tone) { found += tone.name }
            },
            tones, engine,
            ConfigurationManager2(SharedPreferencesConfigurationStorage(app.getSharedPreferences("configuration", Context.MODE_PRIVATE))),
            InstrumentRepository(engine, InstrumentStorage(app), InstrumentCatalogProviderImpl(app, tones).catalog),
            unused(), unused(), unused(), unused(),
            ScreenControllerImpl(app, engine, unused()),
            TunerStateStore(app.getSharedPreferences("tuner_manual_mode.preferences", Context.MODE_PRIVATE)),
            unused(), unused(), unused(),
        )
        val modes = mutableListOf<TunerMode>()
        val named = mutableListOf<String>()
        // Kotlin class delegation sends every TunerView call that is not overridden to a
        // do-nothing proxy.
        presenter.attachScreen(object : TunerView by unused<TunerView>() {
            override fun setTuningListener(instrument: TunerMode) { modes += instrument }
            override fun showInstrumentName(name: String) { named += name }
        }, false)

        // The permission is granted before startTuner, so the start sees recording as allowed.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        presenter.startTuner()
        // Advances the main looper clock by 500 ms so the posted tuner updates run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

        // Exactly two mode changes, in this order: the permission mode first, then the meter after
        // the grant.
        assertEquals(listOf(TunerMode.PERMISSION, TunerMode.TUNERMETER), modes)
        assertEquals("A", named.last())
        assertEquals("A", found.last())
    }
}
