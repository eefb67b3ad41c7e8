package com.ralvalor.android.apps.guitartuner.tuner

import android.os.Looper
import androidx.appcompat.widget.Toolbar
import com.ralvalor.android.apps.guitartuner.R
import com.ralvalor.android.apps.guitartuner.app.TunerApplication
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testing.AppStart
import testing.AppTestRunner

/** The tuner menu's left-handed item carries the setting's check mark. */
@RunWith(AppTestRunner::class)
@Config(application = TunerApplication::class)
class TunerMenuStartTest {

    @Test
    fun leftHandedItemShowsTheSetting() {
        val home = AppStart.toHome()
        shadowOf(Looper.getMainLooper()).idle()
        val toolbar = home.findViewById<Toolbar>(R.id.a4)
        assertFalse(toolbar.menu.findItem(R.id.X3).isChecked)
        // The user turns left-handed on; the rebuilt menu shows it checked on that item.
        shadowOf(home).clickMenuItem(R.id.X3)
        home.invalidateOptionsMenu()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(toolbar.menu.findItem(R.id.X3).isChecked)
        assertFalse(toolbar.menu.findItem(R.id.Z3).isChecked)
    }
}
