package com.ralvalor.android.apps.guitartuner.loading

import android.os.Looper
import testing.AppTestRunner
import com.ralvalor.android.apps.guitartuner.app.AppManagers
import com.ralvalor.android.apps.guitartuner.home.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import com.ralvalor.android.apps.guitartuner.app.TunerApplication
import java.time.Duration

/** The program's start: TunerApplication, then the launcher's loading screen, then home. */
@RunWith(AppTestRunner::class)
@Config(application = TunerApplication::class)
class AppStartTest {

    @Test
    fun launcherLoadsTheEngineThenOpensHome() {
        val loading = Robolectric.buildActivity(LoadingActivity::class.java).setup().get()
        val shadow = shadowOf(loading)
        val deadline = System.currentTimeMillis() + 30_000
        while (shadow.peekNextStartedActivity() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            Thread.sleep(20)
        }
        assertTrue(AppManagers.isAudioEngineReady())
        val next = shadow.nextStartedActivity
        assertEquals(HomeActivity::class.java.name, next?.component?.className)
        assertTrue(loading.isFinishing)
        val home = Robolectric.buildActivity(HomeActivity::class.java, next).setup().get()
        assertFalse(home.isFinishing)
    }
}
