package app.survey

import android.content.Context
import app.di.AppContainer

class SurveyInternalManagerFactory {
    fun create(): SurveyInternalManager = SurveyInternalManager(
        AppContainer.getApplication().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
    )

    private companion object {
        const val PREFERENCES_NAME = "dynamic_screen_survey_answers"
    }
}
