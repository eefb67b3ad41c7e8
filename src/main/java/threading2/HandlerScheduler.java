/*
 * Implements Scheduler on top of an Android Handler: post, postDelayed and cancel go straight to
 * the Handler, and isCurrentThread compares the calling thread with the Thread given at
 * construction.
 */
package threading2;

import app.di.ArgumentChecks;

import android.os.Handler;

class HandlerScheduler implements Scheduler {
    private final Thread thread;
    private final Handler handler;

    HandlerScheduler(Thread thread, Handler handler) {
        ArgumentChecks.checkNotNull(thread);
        ArgumentChecks.checkNotNull(handler);
        this.thread = thread;
        this.handler = handler;
    }

    @Override
    public boolean isCurrentThread() {
        // A reference comparison, so it answers true only on the exact Thread object passed in,
        // whatever Looper the Handler uses.
        return Thread.currentThread() == thread;
    }

    @Override
    public void postDelayed(long delayMs, Runnable runnable) {
        // The Handler takes the Runnable first and the delay second, the reverse of this
        // interface's parameter order.
        handler.postDelayed(runnable, delayMs);
    }

    @Override
    public void cancel(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }

    @Override
    public void post(Runnable runnable) {
        handler.post(runnable);
    }
}
