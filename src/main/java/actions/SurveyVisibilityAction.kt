package actions

import filters.ActionFilter
import android.view.View
import app.action.select.BaseAction
import survey.SurveyInternalManager
import preferences.InputStore

/**
 * Shows or hides a view depending on stored inputs and survey answers. Holds no per-view state, so
 * one instance can be re-evaluated whenever answers change.
 */
class SurveyVisibilityAction(
    priority: Int,
    inputImageIds: Set<String>,
    inputTextIds: Set<String>,
    surveyQuestionIdToSurveyMultiChoiceCondition: Map<String, SurveyMultiChoiceCondition>,
    private val singleChoiceCondition: SurveySingleChoiceCondition?,
    nextActionCandidates: List<Action>,
    filter: ActionFilter
) : BaseAction(priority, nextActionCandidates, filter) {

    class SurveyMultiChoiceCondition (
        private val surveyQuestionId: String,
        val minCount: Int
    )

    data class SurveySingleChoiceCondition constructor(
        val surveyQuestionId: String, val surveyAnswerId: String
    )

    /**
     * The sets and map are copied here, so later changes to the caller's collections don't change
     * which conditions are checked.
     */
    private val inputImageIds = HashSet(inputImageIds)
    private val inputTextIds = HashSet(inputTextIds)
    private val multiChoiceConditions =
        HashMap(
            surveyQuestionIdToSurveyMultiChoiceCondition
        )

    // Shows the view only when every required input and survey answer is present.
    private fun checkConditions(
        view: View,
        inputStore: InputStore,
        surveyInternalManager: SurveyInternalManager
    ) {
        /**
         * Checks run in a fixed order and stop at the first failure, so later lookups are skipped
         * once the view is hidden.
         */
        for (variableId in inputImageIds) {
            if (inputStore.getImageInput(variableId) == null) {
                setVisibility(view, false)
                return
            }
        }
        for (variableId in inputTextIds) {
            if (inputStore.getTextInput(variableId) == null) {
                setVisibility(view, false)
                return
            }
        }
        /**
         * A question passes when its answer count is at least minCount. For example, minCount 2
         * with one answer hides the view, and minCount 0 always passes.
         */
        for (surveyQuestionId in multiChoiceConditions.keys) {
            val surveyCondition = multiChoiceConditions[surveyQuestionId]
            // The key comes from this map's own key set, so the lookup finds an entry.
            val minCount = surveyCondition!!.minCount
            if (surveyInternalManager.getAnswers(surveyQuestionId).size < minCount) {
                setVisibility(view, false)
                return
            }
        }
        run {
            // A null condition means no single-answer requirement.
            if (singleChoiceCondition != null) {
                val answers = surveyInternalManager.getAnswers(
                    singleChoiceCondition.surveyQuestionId
                )
                if (!answers.contains(singleChoiceCondition.surveyAnswerId)) {
                    setVisibility(view, false)
                    return
                }
            }
        }
        setVisibility(view, true)
    }

    private fun setVisibility(view: View, visible: Boolean) {
        // INVISIBLE keeps the view's layout space, unlike GONE.
        view.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    fun updateVisibility(view: View, inputInternalManager: InputStore, surveyInternalManager: SurveyInternalManager) {
        checkConditions(view, inputInternalManager, surveyInternalManager)
    }

}
