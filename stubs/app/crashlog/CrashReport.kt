package app.crashlog

/**
 * Stand-in for the Facebook SDK's crash report (a renamed copy in the release build). No Facebook
 * server is reached: a report is built and nothing is sent.
 */
class CrashReport private constructor(val error: Throwable?, val type: CrashReportType) {
    enum class CrashReportType { FensaTix }

    fun send() {}

    companion object {
        @JvmStatic
        fun create(e: Throwable?, type: CrashReportType): CrashReport = CrashReport(e, type)
    }
}
