package app.fensatix

import android.os.Handler
import android.os.Looper
import app.crashlog.CrashLogger
import app.crashlog.CrashReport
import com.facebook.FacebookSdk
import java.util.Collections
import java.util.WeakHashMap

/**
 * [FensaTix] records the objects whose code has thrown, so that callers can skip them afterwards,
 * and reports the caught errors.
 */
object FensaTix {

  private var enabled = false
  /**
   * Weak keys let recorded objects be garbage collected; the set only marks them, never keeps them
   * alive.
   */
  private val ignoredObjects: MutableSet<Any?> =
      Collections.newSetFromMap<Any?>(WeakHashMap<Any?, Boolean?>())

  @JvmStatic
  fun enable() {
    FensaTix.enabled = true
  }

  @JvmStatic
  fun isIgnored(o: Any): Boolean {
    return ignoredObjects.contains(o)
  }

  @JvmStatic
  fun recordIgnored(e: Throwable?, o: Any) {
    // Before enable() is called, nothing is recorded, reported or posted.
    if (!this.enabled) {
      return
    }
    ignoredObjects.add(o)
    // The object is still marked ignored when the SDK is not initialized; only reporting is
    // skipped.
    if (FacebookSdk.isInitialized()) {
      CrashLogger.saveError(e)
      CrashReport.create(e, CrashReport.CrashReportType.FensaTix).send()
    }
    postOnMainThread(e)
  }

  /** Rethrowing caught errors on the main thread is switched off. */
  @JvmStatic
  fun isEnabled(): Boolean {
    return false
  }

  /** Rethrows the error on the main thread when [isEnabled] allows it. */
  @JvmStatic
  fun postOnMainThread(a: Throwable?) {
    // isEnabled() always returns false, so nothing is posted to the main thread.
    if (!isEnabled()) {
      return
    }

    Handler(Looper.getMainLooper())
        .post(
            object : Runnable {
              override fun run() {
                // return immediately if this runnable has already thrown
                if (isIgnored(this)) {
                  return
                }
                try {
                  if (isIgnored(this)) {
                    return
                  }
                  try {
                    throw RuntimeException(a)
                  } catch (e: Throwable) {
                    // The runnable marks itself ignored, so a later run returns at the first
                    // check.
                    recordIgnored(e, this)
                  }
                } catch (e: Throwable) {
                  recordIgnored(e, this)
                }
              }
            })
  }
}
