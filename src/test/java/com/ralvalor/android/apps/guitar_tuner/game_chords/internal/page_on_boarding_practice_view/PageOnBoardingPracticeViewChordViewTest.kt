/*
 * Checks under Robolectric that the chord card shows a chord's name in one text view and its fret
 * numbers somewhere inside the diagram view.
 */
package com.ralvalor.android.apps.guitar_tuner.game_chords.internal.page_on_boarding_practice_view

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.ads.control.GuitarChord
import com.ralvalor.android.apps.guitar_tuner.game_chords.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A practice page's chord card: its name above the chord diagram with the fret numbers. */
@RunWith(RobolectricTestRunner::class)
class PageOnBoardingPracticeViewChordViewTest {
    @Test
    fun showsTheChordNameAndItsFretNumbers() {
        // A set-up AppCompatActivity supplies a themed context for the view.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val view = PageOnBoardingPracticeViewChordView(activity)
        // The fourth argument holds 1 to 5, the strings later expected among the diagram's texts;
        // the two six-entry lists are not asserted directly.
        val chord = GuitarChord.create("c", 0, "C major", listOf(1, 2, 3, 4, 5), listOf(0, 3, 2, 0, 1, 0), listOf(-1, 3, 2, 0, 1, 0), true)

        view.setSize(PageOnBoardingPracticeViewChordView.ChordSize.SMALL)
        view.setGameChord(chord)

        assertEquals("C major", view.findViewById<TextView>(R.id.X).text.toString())
        val texts = mutableListOf<String>()
        collectTexts(view.findViewById(R.id.V), texts)
        // containsAll ignores order and extra texts in the diagram; the collected list is the
        // failure message.
        assertTrue(texts.toString(), texts.containsAll(listOf("1", "2", "3", "4", "5")))
    }

    /**
     * Pre-order, depth-first walk: a view's own text is added before its children are visited, so
     * texts come in layout order.
     */
    private fun collectTexts(view: View, into: MutableList<String>) {
        if (view is TextView) into.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) collectTexts(view.getChildAt(i), into)
    }
}
