package com.ralvalor.sdk.pushkit.internal

import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import androidx.navigation.Navigation
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.messaging.RemoteMessage
import com.ralvalor.android.apps.guitartuner.R
import com.ralvalor.android.apps.guitartuner.app.TunerApplication
import com.ralvalor.android.apps.guitartuner.home.HomeActivity
import com.ralvalor.android.apps.guitartuner.home.HomeContentType
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testing.AppStart
import testing.AppTestRunner
import testing.Task

/** With home open, a tap on an "open app" push shows home again; the app goes on. */
@RunWith(AppTestRunner::class)
@Config(application = TunerApplication::class)
class OpenAppPushTapStartTest {

    @Test
    fun aTapWhileHomeIsOpenShowsHome() {
        val app = RuntimeEnvironment.getApplication()
        // A user who went through the onboarding on an earlier day.
        app.getSharedPreferences("dynamic_screen_screen_on_boarding_storage", Context.MODE_PRIVATE)
            .edit().putBoolean("key.key_on_boarding_complete", true).commit()
        val task = Task(AppStart.launching())
        val first = task.startNext() as HomeActivity
        val content = JSONObject().put("push_campaign_id", "c1").put("push_postback_id", "p1")
            .put("push_type", "notification_open_app")
            .put("notification_open_app_content", JSONObject()
                .put("notification_title", "Tune up").put("notification_body", "Your guitar is waiting"))
        Robolectric.setupService(FirebaseMessagingService::class.java).onMessageReceived(
            RemoteMessage.Builder("sender@fcm")
                .setData(mapOf("mwm_push_version" to "1", "mwm_push_content" to content.toString())).build())
        shadowOf(Looper.getMainLooper()).idle()
        // The user taps it: its receiver, started with CLEAR_TASK (the push kit's TaskStackBuilder),
        // closes the open home and opens the loading screen, which starts home when loaded.
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        task.start(shadowOf(notification.contentIntent).savedIntent)
        val loading = task.startNext()
        AppStart.until(30_000) { shadowOf(loading).peekNextStartedActivity() != null }
        val home = task.startNext() as HomeActivity
        assertTrue(first.isDestroyed)
        val tabs = home.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        assertTrue(tabs.isShown)
        // The app goes on: another tab opens its screen.
        tabs.selectedItemId = R.id.menu_metronome
        shadowOf(Looper.getMainLooper()).idle()
        val navController = Navigation.findNavController(home, R.id.nav_host_fragment)
        assertEquals(HomeContentType.METRONOME.destinationId, navController.currentDestination!!.id)
    }
}
