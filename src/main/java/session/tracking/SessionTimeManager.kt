/*
 * Records the session start time and the first resume time, each at most once per instance, with
 * -1 meaning "not yet recorded". getSessionStartTime throws IllegalStateException until initialize
 * has run.
 */
package session.tracking

import clock.TimeManager

internal class SessionTimeManager(
    private val timeManager: TimeManager
) : CurrentSessionManager {

    private var sessionStartMs: Long = -1L
    private var resumeMs: Long = -1L

    override fun recordResumeTime() {
        // Later calls keep the first resume time instead of overwriting it.
        if (resumeMs != -1L) {
            return
        }
        resumeMs = timeManager.getCurrentTimeMs()
    }

    override fun getSessionStartTime(): Long {
        val startTime = sessionStartMs
        check(startTime != -1L) { "Please initialize CurrentSessionManager first..." }
        return startTime
    }

    override fun initialize() {
        // Repeated calls keep the original start time.
        if (sessionStartMs != -1L) {
            return
        }
        sessionStartMs = timeManager.getCurrentTimeMs()
    }
}
