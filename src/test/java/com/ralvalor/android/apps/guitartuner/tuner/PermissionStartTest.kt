/*
 * Opens home on the tuner without the recording permission, then follows the permission prompt
 * through a denial and then a grant. The test reads the tuner's state from three places: the J3
 * prompt's visibility, the engine's getLiveTempo value, which turns true once recording runs, and
 * the o4 text that shows the heard frequency. Each answer is fed by hand to
 * onRequestPermissionsResult with request code 88, because the Robolectric shadow only records the
 * request and does not answer it.
 */
package com.ralvalor.android.apps.guitartuner.tuner

import android.Manifest
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.music.MusicToolsViewModel
import com.ralvalor.android.apps.guitartuner.R
import com.ralvalor.android.apps.guitartuner.app.AppManagers
import com.ralvalor.android.apps.guitartuner.app.TunerApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testing.AppStart
import testing.AppTestRunner

/** Recording not yet allowed: the tuner asks (code 88); a denial keeps the prompt, a grant starts the microphone. */
@RunWith(AppTestRunner::class)
@Config(application = TunerApplication::class)
class PermissionStartTest {

    @Test
    fun deniedKeepsThePromptAndGrantedRecords() {
        // Sets the tone the tuner's microphone hears to 110 Hz, which the grant branch later waits
        // to see shown as "110 Hz".
        System.setProperty("tuner.microphone", "sine:110")
        val home = AppStart.toHome()
        shadowOf(Looper.getMainLooper()).idle()
        val engine = AppManagers.getTunerAudioEngine() as MusicToolsViewModel
        val permissions = arrayOf(Manifest.permission.RECORD_AUDIO)
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.J3).visibility)
        // assertNotEquals(true) is used because the live value may still be null before anything
        // has been posted.
        assertNotEquals(true, engine.getLiveTempo().value)

        // The user taps "allow": the system is asked, and the user denies.
        home.findViewById<View>(R.id.I3).performClick()
        val request = shadowOf(home).lastRequestedPermission
        assertEquals(88, request.requestCode)
        assertEquals(permissions.toList(), request.requestedPermissions.toList())
        // A denial leaves the prompt visible and keeps recording off.
        home.onRequestPermissionsResult(88, permissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.J3).visibility)
        assertNotEquals(true, engine.getLiveTempo().value)

        // Asked again, the user allows: the tuner hears the microphone.
        home.findViewById<View>(R.id.I3).performClick()
        // The grant goes into the shadow before the callback, so any permission check that the app
        // makes inside the callback already sees it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        home.onRequestPermissionsResult(88, permissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        // The reading only appears after the microphone starts, so the test polls for it instead
        // of idling the looper once.
        AppStart.until(10_000) { home.findViewById<TextView>(R.id.o4).text == "110 Hz" }
        assertEquals("110 Hz", home.findViewById<TextView>(R.id.o4).text.toString())
        assertEquals(View.GONE, home.findViewById<View>(R.id.J3).visibility)
        // The !! holds because by now the engine has posted a value.
        assertTrue(engine.getLiveTempo().value!!)
    }
}
