package com.ralvalor.android.apps.guitartuner.loading

import android.Manifest
import android.os.Looper
import android.widget.TextView
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ralvalor.android.apps.guitartuner.R
import app.music.MusicToolsViewModel
import testing.AppStart
import testing.AppTestRunner
import com.ralvalor.android.apps.guitartuner.app.AppManagers
import com.ralvalor.android.apps.guitartuner.home.HomeActivity
import com.ralvalor.android.apps.guitartuner.home.HomeContentType
import com.ralvalor.android.apps.guitartuner.tuner.TunerMeterView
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

/** The program's start: TunerApplication, the launcher's loading screen, then home's five tabs. */
@RunWith(AppTestRunner::class)
@Config(application = TunerApplication::class)
class AppStartTest {

    @Test
    fun launcherLoadsTheEngineThenOpensHome() {
        // The microphone stand-in hears the A string, a little sharp; recording is allowed.
        System.setProperty("tuner.microphone", "sine:112.5")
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
        // The five tabs show. The tuner tab records at once, with no tap: the engine's polled
        // frequency reaches the note, its frequency and the needle.
        val tabs = home.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        assertTrue(tabs.isShown)
        assertEquals(5, tabs.menu.size())
        val engine = AppManagers.getTunerAudioEngine() as MusicToolsViewModel
        AppStart.until(10_000) { home.findViewById<TextView>(R.id.o4).text == "112 Hz" }
        assertEquals("112 Hz", home.findViewById<TextView>(R.id.o4).text.toString())
        assertEquals("A", home.findViewById<TextView>(R.id.p4).text.toString())
        assertTrue(home.findViewById<TunerMeterView>(R.id.q4).progress > 0f)
        assertEquals(true, engine.getLiveTempo().value)
        // Each tab opens its screen; only the tuner and chromatic tabs (and a loaded lesson) record.
        val navController = Navigation.findNavController(home, R.id.nav_host_fragment)
        for (tab in listOf(HomeContentType.METRONOME, HomeContentType.CHROMATIC, HomeContentType.LEARN, HomeContentType.CHORDS)) {
            tabs.selectedItemId = tab.itemId
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(tab.destinationId, navController.currentDestination!!.id)
            assertEquals(tab == HomeContentType.CHROMATIC, engine.getLiveTempo().value)
            if (tab == HomeContentType.CHROMATIC) {
                AppStart.until(10_000) { home.findViewById<TextView>(R.id.m2).text == "112 Hz" }
                assertEquals("112 Hz", home.findViewById<TextView>(R.id.m2).text.toString())
            }
        }
        // The chords tab's catalog lists the library's keys and the selected key's chords.
        val keys = home.findViewById<RecyclerView>(R.id.l3)
        val chords = home.findViewById<RecyclerView>(R.id.m3)
        assertTrue(keys.isShown)
        assertEquals(AppManagers.getChordKeyProvider().chords.size, keys.adapter!!.itemCount)
        val selectedKey = AppManagers.getGuitarChordsCatalogSelectedManager().chordKey
        assertEquals(selectedKey.chords.size, chords.adapter!!.itemCount)
    }
}
