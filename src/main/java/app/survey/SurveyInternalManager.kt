package app.survey

import android.content.SharedPreferences

/**
 * Keeps the user's survey answers, per question, in SharedPreferences, and tells listeners which
 * question changed.
 */
class SurveyInternalManager(private val preferences: SharedPreferences) {

    fun interface ChangeListener {
        fun onChanged(questionId: String)
    }

    private val listeners = mutableListOf<ChangeListener>()

    fun getAnswers(questionId: String): List<String> =
        preferences.getString(questionId, null)?.split(SEPARATOR)?.filter { it.isNotEmpty() } ?: emptyList()

    /** Replaces every answer to the question by this one. */
    fun setAnswer(questionId: String, answerId: String) = save(questionId, listOf(answerId))

    fun addAnswer(questionId: String, answerId: String) {
        val answers = getAnswers(questionId)
        if (answerId !in answers) save(questionId, answers + answerId)
    }

    fun removeAnswer(questionId: String, answerId: String) {
        val answers = getAnswers(questionId)
        if (answerId in answers) save(questionId, answers - answerId)
    }

    /** Each answered question with its answers joined by commas, as the app manifest sends them. */
    fun getSurveyAnswers(): Map<String, String> =
        preferences.all.mapNotNull { (key, value) -> (value as? String)?.let { key to it } }.toMap()

    fun addChangeListener(listener: ChangeListener) {
        if (listener !in listeners) listeners.add(listener)
    }

    fun removeChangeListener(listener: ChangeListener) {
        listeners.remove(listener)
    }

    private fun save(questionId: String, answers: List<String>) {
        preferences.edit().putString(questionId, answers.joinToString(SEPARATOR)).apply()
        listeners.toList().forEach { it.onChanged(questionId) }
    }

    private companion object {
        const val SEPARATOR = ","
    }
}
