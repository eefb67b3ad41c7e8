/*
 * Keeps two counts for a level, the correct answers and all answered questions. It reports changes
 * to two kinds of listener: one hears each answered question, right or wrong, with the answered
 * count, and the other hears each change to the correct count.
 */
package app.chords.quiz

/**
 * Counts a level's answers: the correct ones and every question answered.
 */
interface AnswerManager {

    val correctAnswers: Int

    val answeredQuestions: Int

    interface AnsweredQuestionsListener {
        fun onQuestionAnsweredCorrectly(answeredQuestions: Int)

        fun onQuestionAnsweredWrongly(answeredQuestions: Int)
    }

    interface CorrectAnswersListener {
        fun onCorrectAnswersChanged()
    }

    fun initialize()

    fun addAnsweredQuestionsListener(answeredQuestionsListener: AnsweredQuestionsListener)

    fun removeAnsweredQuestionsListener(answeredQuestionsListener: AnsweredQuestionsListener)

    fun addCorrectAnswersListener(correctAnswersListener: CorrectAnswersListener)

    fun removeCorrectAnswersListener(correctAnswersListener: CorrectAnswersListener)
}
