package com.ralvalor.android.apps.guitartuner.tuner

import android.Manifest
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import app.di.AppContainer
import app.tuning.TuningStateMachineContract
import app.tuning.TuningStateMachineContract.TuningState
import com.ralvalor.android.apps.guitartuner.R
import com.ralvalor.android.apps.guitartuner.app.AppManagers
import com.ralvalor.android.apps.guitartuner.app.AppServiceLocator
import com.ralvalor.android.apps.guitartuner.app.TunerApplication
import com.ralvalor.android.apps.guitartuner.home.HomeActivity
import com.ralvalor.android.apps.guitartuner.tuner_six_strings_guitar_ftue_banner_view.TunerSixStringsGuitarFtueBannerView
import com.ralvalor.android.apps.guitartuner.tuner_six_strings_guitar_ftue_completed_view.TunerSixStringsGuitarFtueCompletedView
import home.section.HomeSection
import java.io.File
import java.time.Duration
import kotlin.math.PI
import kotlin.math.sin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testing.AppStart
import testing.AppTestRunner
import testing.Wav

/** Six-strings first use, from the onboarding's end: banner, tuned strings counted, completed card, "tune later". */
@RunWith(AppTestRunner::class)
@Config(application = TunerApplication::class)
class FirstUseStartTest {

    /** A 16 kHz WAV that plays each frequency for 3 s, with a slight vibrato as a real string has. */
    private fun strings(frequencies: List<Float>): File {
        val rate = 16_000
        val samples = ShortArray(frequencies.size * 3 * rate)
        var phase = 0.0
        for (i in samples.indices) {
            val f = frequencies[i / (3 * rate)] * (1 + 0.0005 * sin(2 * PI * 3 * i / rate))
            phase += 2 * PI * f / rate
            samples[i] = (sin(phase) * 20_000).toInt().toShort()
        }
        return Wav.write(rate, samples.size) { samples[it].toInt() }
    }

    private fun <T : View> View.find(type: Class<T>): T? = if (type.isInstance(this)) type.cast(this)
        else (this as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).find(type) } }

    @Test
    fun firstUseRunsFromTheOnboardingsEnd() {
        // First start: home opens the onboarding.
        val first = Robolectric.buildActivity(HomeActivity::class.java, shadowOf(AppStart.launch()).nextStartedActivity).setup()
        assertTrue(AppServiceLocator.networkClient.isStarted)
        // The onboarding's end: its complete action marks it done, recording was allowed, and home
        // opens again. The microphone hears the six strings in turn.
        AppContainer.getOnBoardingManager().prepare()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val tones = AppManagers.getSelectCurrentInstrumentManager().getConfigLiveData().value!!.tuning.tones
        System.setProperty("tuner.microphone", "wav:" + strings(tones.map { it.freq }))
        first.pause().stop().destroy()
        val flow = AppServiceLocator.premiumPolicy
        val counted = mutableListOf<Int>()
        flow.addStateListener(object : TuningStateMachineContract.StateListener {
            override fun onChanged() { (flow.state as? TuningState.Tuning)?.let { counted += it.tunedStringsMidiNumber.size } }
        })
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        // The first use runs on the tuner, with its banner and without the tabs.
        assertTrue(flow.state is TuningState.Tuning)
        val root = home.findViewById<View>(R.id.l4).parent as View
        assertEquals(View.VISIBLE, root.find(TunerSixStringsGuitarFtueBannerView::class.java)!!.visibility)
        assertEquals(View.GONE, home.findViewById<View>(R.id.bottom_navigation).visibility)

        // Each tuned string is counted; the sixth completes it, and the completed card shows.
        // The tuner's tuned-string timers run on the wall clock: the looper keeps pace with it.
        repeat(1_200) {
            if (flow.state != TuningState.Completed) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
                Thread.sleep(20)
            }
        }
        assertEquals(listOf(0, 1, 2, 3, 4, 5), counted)
        assertEquals(TuningState.Completed, flow.state)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(View.VISIBLE, root.find(TunerSixStringsGuitarFtueCompletedView::class.java)!!.visibility)

        // "Tune later" ends it and opens Learn, with the tabs back.
        home.findViewById<View>(R.id.e4).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(TuningState.Idle, flow.state)
        assertEquals(HomeSection.LEARN, AppServiceLocator.purchaseFlow.getCurrentSection())
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.bottom_navigation).visibility)
    }
}
