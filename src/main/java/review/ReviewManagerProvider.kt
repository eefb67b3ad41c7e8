/*
 * Wraps a newly created Play In-App Review manager for the given context on each call.
 */
package review

import android.content.Context
import app.review.InAppReviewManager
import com.google.android.play.core.review.ReviewManagerFactory

class ReviewManagerProvider(private val context: Context) {

    fun createReviewManager(): AppReviewManager {
        return InAppReviewManager(ReviewManagerFactory.create(context)!!)
    }
}
