/*
 * Answers AdLookup queries by passing each question id directly to the survey manager.
 */
package app.ads.lookup

import app.survey.SurveyInternalManager

class SurveyAnswerSource(
    private val surveyInternalManager: SurveyInternalManager,
) : AdLookup {
    override fun findAll(questionId: String): List<Answer> =
        surveyInternalManager.getAnswers(questionId)
}
