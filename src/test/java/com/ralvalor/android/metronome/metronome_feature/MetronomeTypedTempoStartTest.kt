package com.ralvalor.android.metronome.metronome_feature

import android.os.Looper
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.ralvalor.android.apps.guitartuner.app.TunerApplication
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testing.AppStart
import testing.AppTestRunner
import java.time.Duration
import com.ralvalor.android.apps.guitartuner.R as HomeR

/** Typed tempo, from the app's start: each typed value shows as the tempo the engine keeps, with its marking. */
@RunWith(AppTestRunner::class)
@Config(application = TunerApplication::class)
class MetronomeTypedTempoStartTest {

    @Test
    fun typedTemposShowWithinTheMetronomeRange() {
        val home = AppStart.toTab(HomeR.id.menu_metronome)
        val field = home.findViewById<EditText>(R.id.w)
        val marking = home.findViewById<TextView>(R.id.v)

        val shown = listOf("72", "200", "280", "", "5").map { typed ->
            field.setText(typed)
            field.onEditorAction(EditorInfo.IME_ACTION_DONE)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            "${field.text} ${marking.text}"
        }

        // Above the highest tempo the marking table names, the tempo is that highest; an empty
        // field or a tempo below the lowest gives the lowest.
        assertEquals(
            listOf("72 Adagietto", "200 Prestissimo", "250 Prestissimo", "20 Larghissimo", "20 Larghissimo"),
            shown
        )
    }
}
