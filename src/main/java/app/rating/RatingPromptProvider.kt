/*
 * Holds one process-wide RatingPrompt that is built lazily on first access. init must run before
 * ratingPrompt is read, or the !! on instance throws. Calling init again replaces the provider and
 * the prompt it would build.
 */
package app.rating

import android.content.Context
import app.di.AppContainer
import com.ralvalor.android.apps.guitartuner.app.AppServiceLocator

internal class RatingPromptProvider private constructor(private val context: Context) {

    private val ratingPrompt: RatingPrompt by lazy {
        createRatingPrompt()
    }

    private fun createRatingPrompt(): RatingPrompt {
        return SplashRatingPrompt(
            AppContainer.getSolleVikSynchroManager(),
            AppContainer.getActivityNavigator(),
            RatingStorage(context),
            AppServiceLocator.clockProvider
        )
    }

    companion object {
        private var instance: RatingPromptProvider? = null

        fun init(context: Context) {
            // The application context is kept so the singleton never holds an Activity.
            RatingPromptProvider.instance = RatingPromptProvider(context.applicationContext)
        }

        val ratingPrompt: RatingPrompt
            get() {
                return RatingPromptProvider.instance!!.ratingPrompt
            }
    }
}
