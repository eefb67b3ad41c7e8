package app.survey

/**
 * Answers given on the dynamic screens' survey questions (choices, seek bars), kept across runs.
 * They drive the screens' show/hide conditions and are sent with the app manifest.
 */
interface SurveyInternalManager {

    /**
     * The question's answers in the order they were given; empty when none.
     */
    fun getAnswers(questionId: String): List<String>

    /**
     * Replaces the question's answers by this one.
     */
    fun setAnswer(questionId: String, answerId: String)

    /**
     * Adds the answer after the others; an answer already given is not repeated.
     */
    fun addAnswer(questionId: String, answerId: String)

    fun removeAnswer(questionId: String, answerId: String)

    /**
     * Every answered question with its answers joined by commas, as the manifest sends them.
     */
    fun getSurveyAnswers(): Map<String, String>

    fun addChangeListener(listener: ChangeListener)

    fun removeChangeListener(listener: ChangeListener)

    interface ChangeListener {
        fun onChanged(questionId: String)
    }
}
