package app.quamedex

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Opens the app's page in the store so that the user can rate it.
 */
object AppRatingHelper {

    fun showRatingPrompt(context: Context) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName))
        // The caller may be the application, which has no task of its own.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    /**
     * Opens the user's account in the store, where the app's subscriptions are managed.
     */
    fun openUserAccount(context: Context) {
        val intent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse("https://play.google.com/store/account/subscriptions?package=" + context.packageName),
        )
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }
}
