/*
 * Implements Dispatcher by comparing the calling thread with a given main thread and queueing
 * runnables on its Handler.
 */
package app.push2

import android.os.Handler

class HandlerMainThreadPost(
  private val mainThread: Thread, private val mainThreadHandler: Handler
) : Dispatcher {

  override fun isMainThread(): Boolean = Thread.currentThread() == this.mainThread

  override fun post(runnable: Runnable) {
    mainThreadHandler.post(runnable)
  }
}
