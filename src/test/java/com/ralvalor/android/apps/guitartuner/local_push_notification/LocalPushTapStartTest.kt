package com.ralvalor.android.apps.guitartuner.local_push_notification

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import androidx.navigation.Navigation
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ralvalor.android.apps.guitartuner.R
import com.ralvalor.android.apps.guitartuner.app.AppServiceLocator
import com.ralvalor.android.apps.guitartuner.app.TunerApplication
import com.ralvalor.android.apps.guitartuner.home.HomeActivity
import com.ralvalor.android.apps.guitartuner.home.HomeContentType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testing.AppStart
import testing.AppTestRunner
import testing.Task

/** With home open, a tap on the local push brings that home back on the push's tab; the app goes on. */
@RunWith(AppTestRunner::class)
@Config(application = TunerApplication::class)
class LocalPushTapStartTest {

    @Test
    fun aTapWhileHomeIsOpenShowsThePushTabInTheSameHome() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // A user who went through the onboarding on an earlier day.
        app.getSharedPreferences("dynamic_screen_screen_on_boarding_storage", Context.MODE_PRIVATE)
            .edit().putBoolean("key.key_on_boarding_complete", true).commit()
        val task = Task(AppStart.launching())
        val home = task.startNext() as HomeActivity
        // The D1 worker's notification (the chords tab's) is posted, and the user taps it: its
        // receiver opens the loading screen, which starts home when loaded.
        AppServiceLocator.trackingSession.send(LocalPushNotificationKind.EARLY_ENGAGEMENT_D1)
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        task.start(shadowOf(notification.contentIntent).savedIntent)
        val loading = task.startNext()
        AppStart.until(30_000) { shadowOf(loading).peekNextStartedActivity() != null }
        assertSame(home, task.startNext())
        val tabs = home.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        val navController = Navigation.findNavController(home, R.id.nav_host_fragment)
        assertEquals(R.id.menu_chords, tabs.selectedItemId)
        assertEquals(HomeContentType.CHORDS.destinationId, navController.currentDestination!!.id)
        // The app goes on: another tab opens its screen.
        tabs.selectedItemId = R.id.menu_metronome
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(HomeContentType.METRONOME.destinationId, navController.currentDestination!!.id)
    }
}
