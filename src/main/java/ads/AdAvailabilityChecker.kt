/*
 * Decides whether an ad of a given type may be shown. Premium users never get ads. For everyone
 * else, rewarded ads are always allowed. Interstitials are allowed only when more than thirty
 * seconds have passed since the current session started and the stored session count meets the
 * minimum.
 */
package ads

import time.TimeManager
import premium.UserManager
import session.tracking.CurrentSessionManager
import session.tracking.SessionManager
import java.util.concurrent.TimeUnit
import kotlin.math.abs

internal class AdAvailabilityChecker(
    private val currentSessionManager: CurrentSessionManager,
    sessionManager: SessionManager,
    private val timeManager: TimeManager,
    private val userManager: UserManager
) : AdsStrategyManager {
    /**
     * Read once at construction, so sessions counted later are not seen by this instance.
     */
    private val sessionCount = sessionManager.getSessionIndex()
    private val isSessionTimedOut: Boolean
        get() {
            val lastSessionTime = currentSessionManager.getSessionStartTime()
            val currentTime = timeManager.currentTime
            // The absolute value means a clock behind the start time also counts. For example, a
            // start of 1000 and a current time of 40000 give 39000, which exceeds 30000.
            val difference = abs(currentTime - lastSessionTime)

            return difference > sessionTimeoutMillis
        }

    private val hasEnoughSessions
        /**
         * Возвращает true, если число сохранённых сеансов не меньше минимального.
         */
        get() = sessionCount >= minSessionCount

    override fun isAdAvailable(type: AdsStrategyManager.AdsType): Boolean {
        if (userManager.isPremium) {
            return false
        } else {
            return when (type) {
                AdsStrategyManager.AdsType.INTERSTITIAL -> isSessionTimedOut && hasEnoughSessions
                AdsStrategyManager.AdsType.REWARD -> true
            }
        }
    }

    companion object {
        private val sessionTimeoutMillis: Long = TimeUnit.SECONDS.toMillis(30)
        /**
         * With zero, any non-negative session index passes the count check.
         */
        private const val minSessionCount = 0
    }
}
