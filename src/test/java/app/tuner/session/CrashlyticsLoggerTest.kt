/*
 * Registers CrashlyticsLogger with Logger2 and reads ShadowLog under the Crashlytics tag. An error
 * should appear as a prefixed line plus a non-fatal entry that carries the message in its
 * throwable. The debug line should not appear at all.
 */
package app.tuner.session

import logging.Logger2
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class CrashlyticsLoggerTest {

    @Test
    fun errorsReachTheCrashReportAndDebugLinesDoNot() {
        Logger2.register(CrashlyticsLogger())

        Logger2.e("Tuner", "engine failed")
        Logger2.logDebug("Tuner", "resumed")

        val report = ShadowLog.getLogsForTag("Crashlytics")
        assertEquals(listOf("E/Tuner: engine failed", "non-fatal"), report.map { it.msg })
        assertEquals("engine failed", report[1].throwable.message)
    }
}
