package navigation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Opens the help center's page in the browser.
 */
object HelpCenterNavigator {
    private const val HELP_CENTER_URL = "https://help.app.example/"

    fun open(context: Context) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(HELP_CENTER_URL))
        // The caller may be the application, which has no task of its own.
        if (context !is Activity) {
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        context.startActivity(intent)
    }
}
