package timing

import android.os.Handler
import android.os.Looper
import app.timing.DelayedTicker
import app.timing.PausableTimer
import app.timing.TimeProgressManager
import clock.SystemClock2

class TimeProgressManagerFactory {
    /**
     * A 20 s countdown that ticks every second on the main thread, the first tick one second
     * after start.
     */
    fun create(): TimeProgressManager {
        return PausableTimer(DelayedTicker(TICK_MILLIS, Handler(Looper.getMainLooper())), SystemClock2())
    }

    private companion object {
        private const val TICK_MILLIS = 1000L
    }
}
