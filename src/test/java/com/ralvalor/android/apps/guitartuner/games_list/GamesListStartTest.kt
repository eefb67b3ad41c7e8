package com.ralvalor.android.apps.guitartuner.games_list

import android.os.Looper
import android.view.View
import com.ralvalor.android.apps.guitartuner.R
import com.ralvalor.android.apps.guitartuner.app.TunerApplication
import com.ralvalor.android.apps.guitartuner.games_chords.GamesChordActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testing.AppStart
import testing.AppTestRunner

/** The games list, shown over home after the start: its learn-chords card opens the chord games. */
@RunWith(AppTestRunner::class)
@Config(application = TunerApplication::class)
class GamesListStartTest {

    @Test
    fun learnChordsCardOpensTheChordGames() {
        val home = AppStart.toHome()
        home.supportFragmentManager.beginTransaction().add(android.R.id.content, GamesListFragment()).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        // The card shows one of the chords A/B test's two titles.
        val titleA = home.findViewById<View>(R.id.u0)
        val titleB = home.findViewById<View>(R.id.v0)
        assertNotEquals(titleA.visibility, titleB.visibility)
        home.findViewById<View>(R.id.t0).performClick()
        val next = shadowOf(home).nextStartedActivity
        assertEquals(GamesChordActivity::class.java.name, next.component!!.className)
    }
}
