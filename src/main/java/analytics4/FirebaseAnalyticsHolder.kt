package analytics4

import L3.a_2
import L3.b_2
import com.google.firebase.analytics.FirebaseAnalytics

@Volatile
private var analytics: FirebaseAnalytics? = null
private val lock = Any()
fun a_2.getAnalytics(): FirebaseAnalytics {
    // The second null check stops two threads that both saw null from each creating an instance.
    if (analytics == null) synchronized(lock) {
        if (analytics == null)
            analytics = FirebaseAnalytics.getInstance(b_2.a(a_2.a).k())
    }
    return analytics!!
}
