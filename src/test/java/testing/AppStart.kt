package testing

import android.os.Looper
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ralvalor.android.apps.guitartuner.R
import com.ralvalor.android.apps.guitartuner.home.HomeActivity
import com.ralvalor.android.apps.guitartuner.loading.LoadingActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import com.ralvalor.sdk.appkits.notification.permission.internal.NotificationPermissionTransparentActivity
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The program's start as a user meets it: the launcher's loading screen until the engine and the
 * kits are ready, then the home screen it opens. Tests of the start (`*StartTest`, each in a JVM of
 * its own) run under [AppTestRunner] with the app's TunerApplication.
 */
object AppStart {
    /** Runs the launcher until it starts home; returns the loading screen. */
    fun launch(): LoadingActivity = launching().get()

    /** [launch], returning the loading screen's controller (for [Task]). */
    fun launching(): ActivityController<LoadingActivity> {
        // The application's start asks for the notification permission (Android 13 and later) in
        // an activity of its own; the user leaves it, and the launcher's screens come next.
        val app = RuntimeEnvironment.getApplication()
        shadowOf(Looper.getMainLooper()).idle()
        if (shadowOf(app).peekNextStartedActivity()?.component?.className ==
            NotificationPermissionTransparentActivity::class.java.name
        ) {
            shadowOf(app).nextStartedActivity
        }
        val loading = Robolectric.buildActivity(LoadingActivity::class.java).setup()
        until(30_000) { shadowOf(loading.get()).peekNextStartedActivity() != null }
        return loading
    }

    /** Runs the launcher, then creates the home screen it starts. */
    fun toHome(): HomeActivity {
        val next = shadowOf(launch()).nextStartedActivity
        return Robolectric.buildActivity(HomeActivity::class.java, next).setup().get()
    }

    /** Runs the launcher to home, then chooses the bottom tab [itemId] as the user does. */
    fun toTab(itemId: Int): HomeActivity {
        val home = toHome()
        home.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = itemId
        shadowOf(Looper.getMainLooper()).idle()
        return home
    }

    /** Runs the main looper (and real time, for the engine's threads) until [done] or [millis]. */
    fun until(millis: Long, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + millis
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }
}
