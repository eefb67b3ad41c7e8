/*
 * Starts the app on the metronome tab through AppStart and drives the toolbar menu found there.
 * Each item is checked by its effect on shared state rather than on the screen. The checked flag
 * and the left-hand setting are read back from the menu and from AppServiceLocator's tuner widget.
 * The rate item is checked through the activity that Robolectric records as started.
 */
package com.ralvalor.android.metronome.metronome_feature

import android.content.Intent
import androidx.appcompat.widget.Toolbar
import com.ralvalor.android.apps.guitartuner.app.AppServiceLocator
import com.ralvalor.android.apps.guitartuner.app.TunerApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testing.AppStart
import testing.AppTestRunner
import com.ralvalor.android.apps.guitartuner.R as HomeR

/** The metronome's menu, from the app's start: Left-handed and Rate the app do what they say. */
@RunWith(AppTestRunner::class)
@Config(application = TunerApplication::class)
class MetronomeMenuStartTest {

    @Test
    fun theMenuItemsDoWhatTheirLabelsSay() {
        val app = RuntimeEnvironment.getApplication()
        val home = AppStart.toTab(HomeR.id.menu_metronome)
        val menu = home.findViewById<Toolbar>(R.id.J).menu

        // Order is asserted as well as titles, so adding, removing or moving a menu item fails
        // this line first.
        assertEquals(listOf("Left-handed", "Rate the app", "Settings"), (0 until menu.size()).map { menu.getItem(it).title.toString() })
        menu.performIdentifierAction(R.id.H, 0)
        assertTrue(menu.findItem(R.id.H).isChecked)
        // The checked flag alone is not enough: the setting must also reach the tuner widget's
        // configuration, which other screens read.
        assertTrue(AppServiceLocator.tunerWidget.getConfiguration().isLeftHand)

        menu.performIdentifierAction(R.id.I, 0)
        // nextStartedActivity removes and returns the next recorded start, so it is read right
        // after the item's action, before anything else can start an activity.
        val rate = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "market://details?id=${app.packageName}", rate.action to rate.dataString)
        // Settings opens the settings placement, which waits for the onboarding placement to end.
    }
}
