package browser

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.ralvalor.android.sdk.dynamic_screen.internal.web.SolleVikWebActivity

/**
 * Opens a link of a dynamic screen: a web page in the SDK's own web page (SolleVikWebActivity),
 * any other link in the app that handles it.
 */
object UrlOpener {
    fun open(activity: Activity, url: String) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            SolleVikWebActivity.start(activity, url)
        } else {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }
    }
}
