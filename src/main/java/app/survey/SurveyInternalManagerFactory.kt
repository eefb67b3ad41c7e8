/*
 * Builds the survey answer store on the app's private preferences file
 * "dynamic_screen_survey_answers", so each store made here reads the same saved answers.
 */
package app.survey

import android.content.Context
import app.di.AppContainer

class SurveyInternalManagerFactory {

    fun create(): SurveyInternalManager {
        val preferences = AppContainer.context.getSharedPreferences(
            "dynamic_screen_survey_answers",
            Context.MODE_PRIVATE
        )
        return SurveyInternalManagerImpl(preferences)
    }
}
