/*
 * Builds a Dispatcher bound to the main Looper's thread and a Handler on that same Looper.
 */
package app.push2

import android.os.Handler
import android.os.Looper

class MainThreadPostFactory {
  fun createMainThreadPost(): Dispatcher {
    val mainThread = Looper.getMainLooper().thread
    val mainThreadHandler = Handler(Looper.getMainLooper())
    return HandlerMainThreadPost(mainThread, mainThreadHandler)
  }
}
