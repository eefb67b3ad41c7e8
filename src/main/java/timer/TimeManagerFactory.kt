package timer

import app.core.Clock

class TimeManagerFactory {
    /**
     * Reads the system's wall clock through [Clock].
     */
    fun create(): TimeManager = TimeManager { Clock.currentTimeMillis() }
}
