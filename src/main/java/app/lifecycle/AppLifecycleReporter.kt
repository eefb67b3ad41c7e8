/*
 * Builds one analytics event describing how the current process was started and why the previous
 * one ended. report asks loadLifecycleInfo for the newest start record and the newest exit record
 * from ActivityManager. The start timestamps are turned into millisecond offsets from launch and
 * wrapped in AppLifecycleInfo, which toJson serialises under fixed keys before EventLogger
 * receives it. Below API level 35, or when no start record exists, nothing is logged. Platform
 * integer codes are mapped to readable names, and codes not listed become "unknown".
 */
package app.lifecycle

import android.app.ActivityManager
import android.app.ApplicationExitInfo
import android.app.ApplicationStartInfo
import android.content.Context
import android.os.Build
import androidx.core.content.ContextCompat
import app.attribution.EventLogger
import org.json.JSONObject

/**
 * Class responsible for reporting when the user has launched the app and what type of launch was used.
 * For Android 15+ only
 */
class AppLifecycleReporter(private val context: Context, private val eventLogger: EventLogger) : AppLifecycleInfoManager {

    /**
     * The non-null assertion makes construction throw if the system service is unavailable.
     */
    private val activityManager = ContextCompat.getSystemService(context, ActivityManager::class.java)!!

    override fun report() {
        // A null result skips logging entirely rather than sending an empty event.
        loadLifecycleInfo()?.toJson()?.also {
            eventLogger.logEvent(EVENT_APPLICATION_LIFECYCLE_INFO, it)
        }
    }

    private fun loadLifecycleInfo(): AppLifecycleInfo? {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            return null
        }

        // Asks for at most one start record, the most recent one.
        val startInfos = activityManager.getHistoricalProcessStartReasons(1)
        // Pid 0 matches any process of this package, and the limit of 1 keeps only the latest
        // exit. An empty list means no exit has been recorded yet.
        val exitInfos = activityManager.getHistoricalProcessExitReasons(context.packageName, 0, 1)

        return if (startInfos.isNotEmpty()) {
            val startInfo = startInfos.first()
            val startReason = startInfo.reason
            val startType = startInfo.startType

            // Timestamps are in nanoseconds, converted to milliseconds relative to the launch
            val startupTimestamps = startInfo.startupTimestamps
            // Each timestamp is cut to whole milliseconds before subtracting. For example, a
            // launch at 5_000_400_000 ns gives 5000 ms and a fork at 5_120_900_000 ns gives 5120
            // ms, so the fork offset is 120. If the launch stamp is missing, the base is 0 and the
            // other values become absolute milliseconds.
            val launchTimestampInMillis = startupTimestamps[ApplicationStartInfo.START_TIMESTAMP_LAUNCH]?.div(1_000_000) ?: 0L
            // Any stage missing from the map stays null instead of defaulting, so an absent stage
            // is distinguishable from a zero offset.
            val forkTimeSinceLaunchMillis = startupTimestamps[ApplicationStartInfo.START_TIMESTAMP_FORK]?.div(1_000_000)?.minus(launchTimestampInMillis)
            val appBindTimeSinceLaunchMillis = startupTimestamps[ApplicationStartInfo.START_TIMESTAMP_BIND_APPLICATION]?.div(1_000_000)?.minus(launchTimestampInMillis)
            val applicationOnCreateSinceLaunchMillis = startupTimestamps[ApplicationStartInfo.START_TIMESTAMP_APPLICATION_ONCREATE]?.div(1_000_000)?.minus(launchTimestampInMillis)
            val firstFrameSinceLaunchMillis = startupTimestamps[ApplicationStartInfo.START_TIMESTAMP_FIRST_FRAME]?.div(1_000_000)?.minus(launchTimestampInMillis)

            // Reports whether this start followed a force stop, as flagged by the platform on the
            // start record.
            val wasForceStopped = startInfo.wasForceStopped()
            val exitReason = exitInfos.firstOrNull()?.reason

            AppLifecycleInfo(startReason, startType, forkTimeSinceLaunchMillis, appBindTimeSinceLaunchMillis, applicationOnCreateSinceLaunchMillis, firstFrameSinceLaunchMillis, wasForceStopped, exitReason)
        } else {
            null
        }
    }

    /**
     * The nullable offsets are stages the start record did not include. exitReason is null when no
     * exit was recorded.
     */
    private data class AppLifecycleInfo(
        val startReason: Int,
        val startType: Int,
        val forkTimeSinceLaunchMillis: Long?,
        val appBindTimeSinceLaunchMillis: Long?,
        val applicationOnCreateSinceLaunchMillis: Long?,
        val firstFrameSinceLaunchMillis: Long?,
        val wasForceStopped: Boolean,
        val exitReason: Int?,
    ) {
        fun toJson(): JSONObject {
            val json = JSONObject()
            json.put(KEY_START_REASON, startReasonName(startReason))
            json.put(KEY_START_TYPE, startTypeName(startType))
            // Null offsets are passed straight to put, and org.json removes a key whose value is
            // null, so missing stages are simply absent from the event.
            json.put(KEY_FORK_TIME_SINCE_LAUNCH, forkTimeSinceLaunchMillis)
            json.put(KEY_APP_BIND_TIME_SINCE_LAUNCH, appBindTimeSinceLaunchMillis)
            json.put(KEY_APPLICATION_ONCREATE_TIME_SINCE_LAUNCH, applicationOnCreateSinceLaunchMillis)
            json.put(KEY_FIRST_FRAME_SINCE_LAUNCH, firstFrameSinceLaunchMillis)
            json.put(KEY_WAS_FORCED_STOPPED, wasForceStopped)
            json.put(KEY_EXIT_REASON, exitReasonName(exitReason))

            return json
        }

        private fun startReasonName(reason: Int): String =
            when (reason) {
                ApplicationStartInfo.START_REASON_ALARM -> "alarm"
                ApplicationStartInfo.START_REASON_BACKUP -> "backup"
                ApplicationStartInfo.START_REASON_BROADCAST -> "broadcast"
                ApplicationStartInfo.START_REASON_BOOT_COMPLETE -> "boot_complete"
                ApplicationStartInfo.START_REASON_CONTENT_PROVIDER -> "content_provider"
                ApplicationStartInfo.START_REASON_JOB -> "job"
                ApplicationStartInfo.START_REASON_LAUNCHER -> "launcher"
                ApplicationStartInfo.START_REASON_PUSH -> "push"
                ApplicationStartInfo.START_REASON_SERVICE -> "service"
                ApplicationStartInfo.START_REASON_START_ACTIVITY -> "start_activity"
                ApplicationStartInfo.START_REASON_LAUNCHER_RECENTS -> "launcher_recents"
                ApplicationStartInfo.START_REASON_OTHER -> "other"
                else -> "unknown"
            }

        private fun startTypeName(type: Int): String =
            when (type) {
                ApplicationStartInfo.START_TYPE_COLD -> "cold"
                ApplicationStartInfo.START_TYPE_WARM -> "warm"
                ApplicationStartInfo.START_TYPE_HOT -> "hot"
                ApplicationStartInfo.START_TYPE_UNSET -> "unset"
                else -> "unknown"
            }

        private fun exitReasonName(reason: Int?): String =
            when (reason) {
                ApplicationExitInfo.REASON_ANR -> "anr"
                ApplicationExitInfo.REASON_CRASH_NATIVE -> "crash_native"
                ApplicationExitInfo.REASON_CRASH -> "crash"
                ApplicationExitInfo.REASON_DEPENDENCY_DIED -> "dependency_died"
                ApplicationExitInfo.REASON_EXCESSIVE_RESOURCE_USAGE -> "excessive_resource_usage"
                ApplicationExitInfo.REASON_EXIT_SELF -> "exit_self"
                ApplicationExitInfo.REASON_FREEZER -> "freezer"
                ApplicationExitInfo.REASON_INITIALIZATION_FAILURE -> "initialization_failure"
                ApplicationExitInfo.REASON_LOW_MEMORY -> "low_memory"
                ApplicationExitInfo.REASON_OTHER -> "other"
                ApplicationExitInfo.REASON_PACKAGE_STATE_CHANGE -> "package_state_change"
                ApplicationExitInfo.REASON_PACKAGE_UPDATED -> "package_updated"
                ApplicationExitInfo.REASON_PERMISSION_CHANGE -> "permission_change"
                ApplicationExitInfo.REASON_SIGNALED -> "signaled"
                ApplicationExitInfo.REASON_USER_REQUESTED -> "user_requested"
                ApplicationExitInfo.REASON_USER_STOPPED -> "user_stopped"
                // No recorded exit is taken to mean the app has never exited before, so this case
                // gets its own label rather than "unknown".
                null -> "first_launch_app_has_never_been_exited"
                else -> "unknown"
            }
    }

    companion object {
        /**
         * The event name and these keys make up the logged schema, and renaming any of them
         * changes the event as EventLogger receives it.
         */
        private const val EVENT_APPLICATION_LIFECYCLE_INFO = "application_lifecycle_info"

        private const val KEY_START_REASON = "start_reason"
        private const val KEY_START_TYPE = "start_type"
        private const val KEY_FORK_TIME_SINCE_LAUNCH = "fork_time_since_launch_in_millis"
        private const val KEY_APP_BIND_TIME_SINCE_LAUNCH = "app_bind_time_since_launch_in_millis"
        private const val KEY_APPLICATION_ONCREATE_TIME_SINCE_LAUNCH = "application_on_create_since_launch_in_millis"
        private const val KEY_FIRST_FRAME_SINCE_LAUNCH = "first_frame_since_launch_in_millis"
        private const val KEY_WAS_FORCED_STOPPED = "was_forced_stopped"
        private const val KEY_EXIT_REASON = "exit_reason"
    }
}
