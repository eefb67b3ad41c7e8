/*
 * Immutable record of a question id, answer id, AnswerType and default flag.
 */
package app.analytics.events

data class SurveyChoice(
    val questionId: String,
    val answerId: String,
    val answerType: AnswerType,
    val surveyChoiceDefault: Boolean
) {
    enum class AnswerType {
        SET,
        ADD,
        REMOVE,
        TOGGLE
    }
}
