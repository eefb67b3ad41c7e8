/*
 * Defines an action that bundles a survey question, answer, answer type and default flag into one
 * SurveyChoice. It also says what to do on the target view.
 */
package actions

import filters.ActionFilter
import app.action.select.BaseAction
import app.analytics.events.SurveyChoice

class SurveyChoiceAction(
    priority: Int,
    surveyQuestionId: String,
    surveyAnswerId: String,
    surveyAnswerType: SurveyChoice.AnswerType,
    val actionOnTargetType: ActionOnTargetType,
    surveyChoiceDefault: Boolean,
    nextActionCandidates: List<Action>,
    filter: ActionFilter
) : BaseAction(
        priority,
        nextActionCandidates,
        filter
    ) {
    /**
     * The choice is built once from the constructor arguments and never rebuilt.
     */
    val surveyChoice: SurveyChoice =
        SurveyChoice(surveyQuestionId, surveyAnswerId, surveyAnswerType, surveyChoiceDefault)

    /**
     * This tells the caller whether to leave the target alone or flip its selected state.
     */
    enum class ActionOnTargetType {
        NOTHING, TOGGLE_SELECTED
    }

    override fun toString(): String {
        return "SurveyChoiceAction(actionOnTargetType=$actionOnTargetType, surveyChoice=$surveyChoice)"
    }
}
