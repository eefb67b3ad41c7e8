/*
 * Lazily creates one process-wide FirebaseAnalytics instance on first call, using double-checked
 * locking on a volatile field with a private lock.
 */
package analytics4

import app.engine.AppHolder
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics

@Volatile
private var analytics: FirebaseAnalytics? = null
private val lock = Any()
fun AppHolder.getAnalytics(): FirebaseAnalytics {
    if (analytics == null) synchronized(lock) {
        if (analytics == null)
            analytics = FirebaseAnalytics.getInstance(FirebaseApp.getInstance().applicationContext)
    }
    return analytics!!
}
