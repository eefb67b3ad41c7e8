package browser

import android.app.Activity
import android.content.Intent
import android.net.Uri

/**
 * Opens a link of a dynamic screen in the app that handles it (the browser for web links).
 */
object UrlOpener {
    fun open(activity: Activity, url: String) {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
