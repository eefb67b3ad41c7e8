/*
 * Tests SurveyInternalManagerImpl over a shared preferences file. addAnswer appends without
 * duplicates and setAnswer replaces. removeAnswer drops a value, and drops the whole question with
 * its last value. A second manager over the same file reads the saved answers back. Listeners get
 * the question id of each change.
 */
package app.survey

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SurveyInternalManagerTest {

    private fun manager() = SurveyInternalManagerImpl(
        RuntimeEnvironment.getApplication().getSharedPreferences("survey_test", Context.MODE_PRIVATE)
    )

    @Test
    fun answersKeepTheirOrderAreSavedAndToldToListeners() {
        val manager = manager()
        val changed = mutableListOf<String>()
        manager.addChangeListener(object : SurveyInternalManager.ChangeListener {
            override fun onChanged(questionId: String) {
                changed += questionId
            }
        })
        manager.addAnswer("goals", "chords")
        manager.addAnswer("goals", "tuning")
        // Re-adding "chords" keeps the list as [chords, tuning] and notifies nobody. The changed
        // list shows this by holding only two "goals" entries.
        manager.addAnswer("goals", "chords")
        manager.setAnswer("instrument", "bass")
        manager.setAnswer("instrument", "guitar")

        val again = manager()
        assertEquals(listOf("chords", "tuning"), again.getAnswers("goals"))
        assertEquals(listOf("guitar"), again.getAnswers("instrument"))
        // getSurveyAnswers joins each question's answers with commas, in the order they were
        // added.
        assertEquals(mapOf("goals" to "chords,tuning", "instrument" to "guitar"), again.getSurveyAnswers())
        assertEquals(listOf("goals", "goals", "instrument", "instrument"), changed)
    }

    @Test
    fun removingTheLastAnswerForgetsTheQuestion() {
        val manager = manager()
        manager.addAnswer("level", "beginner")
        // Removing an answer that was never given leaves "beginner" in place.
        manager.removeAnswer("level", "expert")
        manager.removeAnswer("level", "beginner")
        assertEquals(emptyList<String>(), manager.getAnswers("level"))
        // Once its last answer is gone, the question drops out of the map instead of mapping to an
        // empty string.
        assertEquals(emptyMap<String, String>(), manager.getSurveyAnswers())
    }
}
