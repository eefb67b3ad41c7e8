package com.ralvalor.android.apps.guitartuner.tuner

import android.os.Looper
import android.widget.Button
import android.widget.TextView
import app.music.InstrumentType
import com.ralvalor.android.apps.guitartuner.R
import com.ralvalor.android.apps.guitartuner.app.AppManagers
import com.ralvalor.android.apps.guitartuner.app.TunerApplication
import com.ralvalor.android.apps.guitartuner.home.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testing.AppStart
import testing.AppTestRunner

/** The bass: each of its tunings selects on the tuner, which names its four strings. */
@RunWith(AppTestRunner::class)
@Config(application = TunerApplication::class)
class BassTuningsStartTest {

    @Test
    fun eachBassTuningSelects() {
        val next = shadowOf(AppStart.launch()).nextStartedActivity
        val controller = Robolectric.buildActivity(HomeActivity::class.java, next).setup()
        val home = controller.get()
        shadowOf(Looper.getMainLooper()).idle()
        val instruments = AppManagers.getSelectCurrentInstrumentManager()
        // The bass and each of its tunings are chosen while home is away (as in the catalog); the
        // tuner then shows the tuning.
        controller.pause().stop()
        instruments.selectInstrument(InstrumentType.ELECTRIC_BASS)
        for (tuning in AppManagers.getInstrumentCatalogProvider().catalog.electricBass.categories.flatMap { it.tunings }) {
            instruments.selectTuning(tuning)
            controller.start().resume()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(tuning.name, home.findViewById<TextView>(R.id.d4).text.toString())
            val strings = listOf(R.id.Q3, R.id.R3, R.id.S3, R.id.T3).map { home.findViewById<Button>(it).text.toString() }
            assertEquals(tuning.tones.map { it.name }, strings)
            controller.pause().stop()
        }
    }
}
