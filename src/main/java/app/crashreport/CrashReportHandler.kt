/*
 * Saves crash reports from uncaught exceptions and uploads stored ones. enable installs one
 * handler as the process default and keeps the previous default, so that handler still runs after
 * each report is written. Stored reports are parsed, kept only if valid, sorted, and at most five
 * are sent under "crash_reports". The upload callback deletes those same reports when the
 * response's "success" flag is true.
 */
package app.crashreport

import android.util.Log
import com.facebook.H_2
import com.facebook.internal.N_2
import com.facebook.z_2
import instrument.CrashLogger
import instrument.CrashReport
import instrument.CrashReport.CrashReportType
import instrument.CrashReportUtils
import org.json.JSONArray
import org.json.JSONException

class CrashReportHandler private constructor(
    private val previousHandler: Thread.UncaughtExceptionHandler?
) : Thread.UncaughtExceptionHandler {

    override fun uncaughtException(t: Thread, e: Throwable) {
        if (CrashReportUtils.isReportable(e)) {
            CrashLogger.log(e)
            CrashReport.Builder.fromThrowable(e, CrashReportType.CrashReport).save()
        }

        // With no previous handler the method returns right after saving.
        val ph = previousHandler ?: return
        ph.uncaughtException(t, e)
    }

    companion object {
        private val TAG: String? = CrashReportHandler::class.java.canonicalName

        /**
         * Synchronized so that concurrent calls cannot both find instance null and install twice.
         * The stored-report upload runs before that check, so it also runs on repeated calls.
         */
        @Synchronized
        fun enable() {
            if (z_2.p()) {
                sendCrashReports()
            }

            if (instance != null) {
                android.util.Log.w(TAG, "Already enabled!")

                return
            }

            val phUEH = Thread.getDefaultUncaughtExceptionHandler()
            instance = CrashReportHandler(phUEH)
            Thread.setDefaultUncaughtExceptionHandler(instance)
        }

        private fun sendCrashReports() {
            if (N_2.a0()) {
                return
            }

            val pr = CrashReportUtils.listReportFiles().map { pf ->
                CrashReport.Builder.fromFile(pf)
            }.filter {
                it.isValid()
            }.sortedWith(::compareReports)

            // Upload at most five reports at a time
            val crashReports = JSONArray()
            // With 3 valid reports all are sent; with 8, only indices 0 to 4 are sent.
            for (i in 0 until kotlin.math.min(pr.size, 5)) {
                crashReports.put(pr[i])
            }

            // The callback gets pr.take(5), exactly the reports placed in the array, so no unsent
            // report is deleted.
            CrashReportUtils.sendReports(
                "crash_reports",
                crashReports
            ) { handleUploadResponse(pr.take(5), it) }
        }

        private fun compareReports(lhs: CrashReport, rhs: CrashReport): Int {
            return lhs.compareTo(rhs)
        }

        private fun handleUploadResponse(validReports: List<CrashReport>, response: com.facebook.H_2) {
            try {
                if (response.b() != null) {
                    return
                }

                // Check if upload succeeded.
                val data = response.d() ?: return

                // A missing or non-boolean "success" raises JSONException, which is caught below
                // and leaves every report file in place.
                if (data.getBoolean("success")) {
                    for (report in validReports) {
                        report.delete()
                    }
                }
            } catch (e: JSONException) {
                // Ignore the exception
            }
        }

        private var instance: CrashReportHandler? = null
    }
}
