package clock

import android.os.Handler
import android.os.Looper

class ClockFactory {
    /**
     * Each call returns a new executor bound to the main looper.
     */
    fun create(): Clock {
        val handler = Handler(Looper.getMainLooper())
        return object : Clock {
            override fun post(runnable: Runnable) {
                handler.post(runnable)
            }

            override fun isMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()
        }
    }
}
