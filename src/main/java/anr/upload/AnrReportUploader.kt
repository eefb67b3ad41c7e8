/*
 * Uploads stored ANR reports in small batches and turns on ANR detection. In enable(), an atomic
 * flag lets only the first non-ignored call continue; that call may send existing reports and then
 * enables AnrDetector. sendReports() loads the report files, keeps the valid ones, sorts them with
 * compareReports and uploads at most five as a JSON array. Its callback, handleUploadResponse,
 * marks that same batch as uploaded only when the server reports success. Every entry point
 * returns early when FensaTix ignores this class, and records thrown errors with FensaTix instead
 * of rethrowing them.
 */
package anr.upload

import app.fensatix.FensaTix
import com.facebook.H_2
import com.facebook.internal.N_2
import com.facebook.z_2
import crash.CrashReport
import crash.CrashReportUtils
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONArray
import org.json.JSONException

object AnrReportUploader {
  // Upload 5 reports at a time
  private const val MAX_REPORTS_PER_UPLOAD = 5
  private val uploadScheduled = AtomicBoolean(false)

  @Synchronized
  @JvmStatic
  fun enable() {
    if (FensaTix.isIgnored(AnrReportUploader::class.java)) {
      return
    }

    try {
      // getAndSet sets the flag before any work runs, so later calls return even if this attempt
      // throws.
      if (uploadScheduled.getAndSet(true)) {
        // ANR report uploader already scheduled
        return
      }
      if (z_2.p()){
        // Upload any existing reports
        sendReports()
      }
      AnrDetector.enable()
    } catch (e: Throwable) {
      // Failures are recorded with FensaTix and not passed to the caller.
      FensaTix.recordIgnored(e, AnrReportUploader::class.java)
    }
  }

  @JvmStatic
  fun sendReports() {
    if (FensaTix.isIgnored(AnrReportUploader::class.java)) {
      return
    }

    try {
      if (N_2.a0()) {
        return
      }

      val reportFiles = CrashReportUtils.listReportFiles()

      val reports =
        reportFiles
          .map { CrashReport.loadReport(it) }
          .filter { it.isValid() }
          .sortedWith(Comparator { report1, report2 -> compareReports(report1, report2) })

      val recentReports = JSONArray().apply {
        // coerceAtMost caps the count: with 8 valid reports, 5 are put; with 3, all 3 are put.
        repeat(MAX_REPORTS_PER_UPLOAD.coerceAtMost(reports.size)) { index ->
          put(reports[index])
        }
      }

      // take() uses the same sorted order and the same cap, so the reports marked later are
      // exactly the ones sent.
      CrashReportUtils.uploadReports("anr_reports", recentReports) { response ->
        handleUploadResponse(reports.take(MAX_REPORTS_PER_UPLOAD), response)
      }
    } catch (e: Throwable) {
      FensaTix.recordIgnored(e, AnrReportUploader::class.java)
    }
  }

  private fun compareReports(
    report1: CrashReport,
    report2: CrashReport,
  ): Int {
    return if (FensaTix.isIgnored(AnrReportUploader::class.java)) {
      0
    } else try {
      report1.compareTo(report2)
    } catch (e: Throwable) {
      FensaTix.recordIgnored(e, AnrReportUploader::class.java)
      0
    }
  }

  private fun handleUploadResponse(
    uploadedReports: List<CrashReport>,
    response: H_2,
  ) {
    if (FensaTix.isIgnored(AnrReportUploader::class.java)) {
      return
    }

    try {
      val error = response.b()
      if (error == null) {
        val jsonResponse = response.d()
        // getBoolean throws JSONException when the success key is missing or not a boolean, and
        // the catch below then leaves the reports unmarked.
        if (jsonResponse != null && jsonResponse.getBoolean("success")) {
          for (report in uploadedReports) {
            report.markUploaded()
          }
        }
      }
    } catch (e: JSONException) {
      // Ignore failed response
    } catch (e: Throwable) {
      FensaTix.recordIgnored(e, AnrReportUploader::class.java)
    }
  }
}
