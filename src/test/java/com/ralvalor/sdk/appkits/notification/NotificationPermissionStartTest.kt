package com.ralvalor.sdk.appkits.notification

import android.Manifest
import android.content.pm.PackageManager
import android.os.Looper
import com.ralvalor.android.apps.guitartuner.app.AppServiceLocator
import com.ralvalor.android.apps.guitartuner.app.TunerApplication
import com.ralvalor.sdk.appkits.notification.permission.internal.NotificationPermissionTransparentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testing.AppTestRunner

/** The start asks for POST_NOTIFICATIONS (SDK 35 here) until the user grants it. */
@RunWith(AppTestRunner::class)
@Config(application = TunerApplication::class)
class NotificationPermissionStartTest {

    @Test
    fun startAsksUntilTheUserGrants() {
        val app = RuntimeEnvironment.getApplication()
        val permission = Manifest.permission.POST_NOTIFICATIONS
        val prompt = NotificationPermissionTransparentActivity::class.java
        // The transparent activity that the start opened, if any (the system's own dialog is
        // started too).
        fun nextPrompt() = generateSequence { shadowOf(app).nextStartedActivity }
            .firstOrNull { it.component?.className == prompt.name }
        // TunerApplication's start asked (AppInitializer calls the locator's manager): once the
        // main looper runs, its transparent activity opens and asks the system.
        shadowOf(Looper.getMainLooper()).idle()
        val denied = Robolectric.buildActivity(prompt, nextPrompt()!!).setup().get()
        assertEquals(permission, shadowOf(denied).lastRequestedPermission.requestedPermissions.single())
        // The user denies: the activity closes, and the next start asks again.
        denied.onRequestPermissionsResult(1, arrayOf(permission), intArrayOf(PackageManager.PERMISSION_DENIED))
        assertTrue(denied.isFinishing)
        AppServiceLocator.tunerPreferences.initialize()
        val granted = Robolectric.buildActivity(prompt, nextPrompt()!!).setup().get()
        // The user grants: the activity closes, and later starts ask no more.
        shadowOf(app).grantPermissions(permission)
        granted.onRequestPermissionsResult(1, arrayOf(permission), intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertTrue(granted.isFinishing)
        AppServiceLocator.tunerPreferences.initialize()
        assertNull(nextPrompt())
    }
}
