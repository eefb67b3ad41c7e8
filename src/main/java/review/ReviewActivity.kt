package review

import android.app.Activity

/**
 * The activity the review flow is shown over, and whether it can still show it.
 */
interface ReviewActivity {
    fun isActive(): Boolean

    fun getActivity(): Activity
}
