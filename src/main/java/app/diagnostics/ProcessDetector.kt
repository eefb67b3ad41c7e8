package app.diagnostics

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process
import app.crashlytics.CrashlyticsReport.Session.Application2.Execution.ProcessDetails

/** Helper class for creating process details for crash reports. */
object ProcessDetector {
  /** Builds the details of a process that is not the default one. */
  fun create(processName: String, pid: Int, importance: Int): ProcessDetails =
      ProcessDetails.builder()
          .setProcessName(processName)
          .setPid(pid)
          .setImportance(importance)
          .setDefaultProcess(false)
          .build()

  /**
   * Unlike create, pid and importance default to 0 and the caller chooses defaultProcess.
   */
  fun build2(processName: String, pid: Int = 0, importance: Int = 0, defaultProcess: Boolean = false): ProcessDetails {
    val c = ProcessDetails.builder()
            .setProcessName(processName)
            .setPid(pid)
            .setImportance(importance)
            .setDefaultProcess(defaultProcess)
            .build()
    return c
  }

  /** Returns the name of the current process, or an empty string where it can't be read. */
  private fun getCurrentProcessName(): String {
    return when {
      // Strictly greater than TIRAMISU, so API 33 itself takes the Application.getProcessName()
      // branch.
      Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU -> {
        return Process.myProcessName()
      }
      // getProcessName() may return null, which becomes an empty string.
      Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> Application.getProcessName() ?: ""
      else -> {
        ""
      }
    }
  }

  /** Returns the details of the running processes that share this app's uid. */
  fun getRunningProcesses(context: Context): List<ProcessDetails> {
    val uid = context.applicationInfo.uid
    val defaultProcess = context.applicationInfo.processName
    val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
    // A missing service or null process list yields an empty list rather than failing.
    return (activityManager?.runningAppProcesses ?: listOf())
        .filterNotNull()
        .filter { it.uid == uid }
        .map {
          // A process counts as default when its name equals the application's processName.
          ProcessDetails.builder()
              .setProcessName(it.processName)
              .setPid(it.pid)
              .setImportance(it.importance)
              .setDefaultProcess(it.processName == defaultProcess)
              .build()
        }
  }

  /** Get Current Process */
  fun getCurrentProcess(context: Context): ProcessDetails {
    val currentPid = Process.myPid()
    val maybePresent = getRunningProcesses(context).firstOrNull { it.pid == currentPid }
    // When the current pid is not listed, the fallback has importance 0 and is never marked
    // default.
    return maybePresent ?: build2(getCurrentProcessName(), currentPid)
  }
}
