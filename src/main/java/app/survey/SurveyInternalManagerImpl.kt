/*
 * Stores survey answers in shared preferences as one JSON array string per question id, and tells
 * registered listeners after each write. setAnswer replaces a question's list. addAnswer and
 * removeAnswer read the current list first and return without writing when nothing would change.
 * All three write through save, which deletes the key once the list is empty.
 */
package app.survey

import android.content.SharedPreferences
import org.json.JSONArray

/**
 * Keeps each question's answers as a JSON array under the question id.
 */
internal class SurveyInternalManagerImpl(
    private val preferences: SharedPreferences
) : SurveyInternalManager {

    /**
     * Insertion-ordered and without duplicates, so a listener added twice is still told once, in
     * the order listeners were added.
     */
    private val listeners = LinkedHashSet<SurveyInternalManager.ChangeListener>()

    override fun getAnswers(questionId: String): List<String> {
        // A question never answered, or with all its answers removed, has no key and reads as an
        // empty list.
        val json = preferences.getString(questionId, null) ?: return emptyList()
        val array = JSONArray(json)
        return List(array.length()) { array.getString(it) }
    }

    override fun setAnswer(questionId: String, answerId: String) {
        save(questionId, listOf(answerId))
    }

    override fun addAnswer(questionId: String, answerId: String) {
        val answers = getAnswers(questionId)
        // Adding "b" to ["a","b"] returns here, so no write happens and no listener is told.
        if (answerId in answers) return
        save(questionId, answers + answerId)
    }

    override fun removeAnswer(questionId: String, answerId: String) {
        val answers = getAnswers(questionId)
        if (answerId !in answers) return
        save(questionId, answers - answerId)
    }

    override fun getSurveyAnswers(): Map<String, String> {
        // Every key in the file is taken as a question id, and answers ["a","b"] become "a,b".
        return preferences.all.keys.associateWith { getAnswers(it).joinToString(",") }
    }

    override fun addChangeListener(listener: SurveyInternalManager.ChangeListener) {
        listeners.add(listener)
    }

    override fun removeChangeListener(listener: SurveyInternalManager.ChangeListener) {
        listeners.remove(listener)
    }

    private fun save(questionId: String, answers: List<String>) {
        val editor = preferences.edit()
        // An empty list removes the key instead of storing "[]", the same state getAnswers reads
        // for a question never answered.
        if (answers.isEmpty()) {
            editor.remove(questionId)
        } else {
            editor.putString(questionId, JSONArray(answers).toString())
        }
        editor.apply()
        // A copy, so a listener may unregister itself while being told.
        for (listener in listeners.toList()) {
            listener.onChanged(questionId)
        }
    }
}
