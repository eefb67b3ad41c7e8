package com.ralvalor.android.apps.guitartuner.guitar_chords_catalog_view

import android.Manifest
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ralvalor.android.apps.guitartuner.R
import com.ralvalor.android.apps.guitartuner.app.AppManagers
import com.ralvalor.android.apps.guitartuner.app.TunerApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import app.di.AppContainer
import testing.AppStart
import testing.AppTestRunner

/** The chord library from the start: a locked key's pop-up opens the store; the tab can be left. */
@RunWith(AppTestRunner::class)
@Config(application = TunerApplication::class)
class ChordLibraryStartTest {

    @Test
    fun lockedKeyShowsThePopUpWhoseStoreButtonOpensTheStoreAndTheTabCanBeLeft() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val home = AppStart.toHome()
        // The new user's onboarding opened over home; the user leaves it (its placement ends).
        AppContainer.getLayerPlacementManager().clearPlacement()
        val tabs = home.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        tabs.selectedItemId = R.id.menu_chords
        shadowOf(Looper.getMainLooper()).idle()
        val keys = home.findViewById<RecyclerView>(R.id.l3)
        val popUp = home.findViewById<View>(R.id.e2)
        assertFalse(popUp.isShown)
        // The user swipes the key picker to the next key, which an unpaid user has not unlocked.
        val first = AppManagers.getGuitarChordsCatalogSelectedManager().chordKey
        keys.scrollBy(keys.getChildAt(0).width, 0)
        keys.layoutManager!!.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(first != AppManagers.getGuitarChordsCatalogSelectedManager().chordKey)
        assertTrue(popUp.isShown)
        // The pop-up's store button asks the app's store prompt, which opens the store screen.
        home.findViewById<View>(R.id.f2).performClick()
        assertNotNull(shadowOf(home).nextStartedActivity)
        // Leaving the tab for the chromatic tuner and coming back works.
        tabs.selectedItemId = R.id.menu_chromatic
        shadowOf(Looper.getMainLooper()).idle()
        tabs.selectedItemId = R.id.menu_chords
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(AppManagers.getChordKeyProvider().chords.size, home.findViewById<RecyclerView>(R.id.l3).adapter!!.itemCount)
    }
}
