package app.eventlogger

import app.attribution.EventLogger
import app.startup.KitsHolder

class EventLoggerFactory {
    /** The app's event logger, from the event kit that KitsHolder started. */
    fun create(): EventLogger = KitsHolder.getPreferences().eventLogger
}
