package actions

import filters.ActionFilter
import android.widget.SeekBar
import app.action.select.BaseAction
import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikSeekBar
import survey.SurveyInternalManager

class SurveySeekBarAction(
    priority: Int,
    val surveyQuestionId: String,
    nextActionCandidates: List<Action>,
    filter: ActionFilter
) : BaseAction(priority, nextActionCandidates, filter) {

    companion object SeekBarBinder {

        /**
         * With no stored answer, the bar's current progress becomes the first answer. Otherwise
         * the first stored answer sets the progress.
         */
        fun bindSeekBar(
            seekBar: SeekBar,
            surveyInternalManager: SurveyInternalManager,
            surveyQuestionId: String
        ) {
            val answers = surveyInternalManager.getAnswers(surveyQuestionId)
            if (answers.isEmpty()) {
                surveyInternalManager.addAnswer(surveyQuestionId, seekBar.progress.toString())
            } else {
                // toInt throws NumberFormatException if the first answer is not an integer string.
                seekBar.progress = answers[0].toInt()
            }
        }

        /**
         * Same sync rule as bindSeekBar, applied to SolleVikSeekBar.
         */
        fun bindSolleVikSeekBar(
            seekBar: SolleVikSeekBar,
            surveyInternalManager: SurveyInternalManager,
            surveyQuestionId: String
        ) {
            val answers = surveyInternalManager.getAnswers(surveyQuestionId)
            if (answers.isEmpty()) {
                surveyInternalManager.addAnswer(surveyQuestionId, seekBar.progress.toString())
            } else {
                seekBar.progress = answers[0].toInt()
            }
        }

    }

}
