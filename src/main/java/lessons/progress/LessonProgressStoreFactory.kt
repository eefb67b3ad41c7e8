/*
 * Builds the lesson progress store on a private SharedPreferences file, giving it the service
 * locator's main-thread poster and a worker poster created under the same file name.
 */
package lessons.progress

import android.content.Context
import android.content.SharedPreferences
import com.ralvalor.android.apps.guitartuner.app.AppServiceLocator

class LessonProgressStoreFactory {
    companion object {
        private const val NAME = "chords_detection_course_result"
    }

    private fun getPreferences(): SharedPreferences {
        return AppServiceLocator.applicationContext.getSharedPreferences(NAME, Context.MODE_PRIVATE)
    }

    fun createStore(): CyriRioCourseResultManager {
        return LessonProgressStoreImpl(
            getPreferences(),
            AppServiceLocator.upgradeHandler,
            AppServiceLocator.billingBridge.createPoster(NAME)
        )
    }
}
