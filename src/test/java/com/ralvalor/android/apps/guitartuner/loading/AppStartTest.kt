package com.ralvalor.android.apps.guitartuner.loading

import android.Manifest
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ralvalor.android.apps.guitartuner.R
import app.music.MusicToolsViewModel
import testing.AppStart
import testing.AppTestRunner
import com.ralvalor.android.apps.guitartuner.app.AppManagers
import com.ralvalor.android.apps.guitartuner.home.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import com.ralvalor.android.apps.guitartuner.app.TunerApplication

/** The program's start: TunerApplication, the launcher's loading screen, then home's tuner tab. */
@RunWith(AppTestRunner::class)
@Config(application = TunerApplication::class)
class AppStartTest {

    @Test
    fun launcherLoadsTheEngineThenOpensHome() {
        // The microphone stand-in hears the A string; recording is allowed.
        System.setProperty("tuner.microphone", "sine:110")
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val loading = AppStart.launch()
        val shadow = shadowOf(loading)
        assertTrue(AppManagers.isAudioEngineReady())
        val next = shadow.nextStartedActivity
        assertEquals(HomeActivity::class.java.name, next?.component?.className)
        assertTrue(loading.isFinishing)
        val home = Robolectric.buildActivity(HomeActivity::class.java, next).setup().get()
        assertFalse(home.isFinishing)
        // The user taps the tuner's microphone button; the tuner records and the engine's polled
        // frequency reaches MusicToolsViewModel.
        home.findViewById<View>(R.id.I3).performClick()
        val engine = AppManagers.getTunerAudioEngine() as MusicToolsViewModel
        AppStart.until(10_000) { (engine.getLiveNote().value ?: 0f) >= 100f }
        assertEquals(110f, engine.getLiveNote().value!!, 1f)
        // The user opens the chords tab: the catalog lists the library's keys and the selected
        // key's chords.
        home.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.menu_chords
        shadowOf(Looper.getMainLooper()).idle()
        val keys = home.findViewById<RecyclerView>(R.id.l3)
        val chords = home.findViewById<RecyclerView>(R.id.m3)
        assertTrue(keys.isShown)
        assertEquals(AppManagers.getChordKeyProvider().chords.size, keys.adapter!!.itemCount)
        val selectedKey = AppManagers.getGuitarChordsCatalogSelectedManager().chordKey
        assertEquals(selectedKey.chords.size, chords.adapter!!.itemCount)
    }
}
