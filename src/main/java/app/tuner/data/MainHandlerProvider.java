/*
 * Each call returns a new Handler bound to the main looper, so work posted through it runs on the
 * main thread.
 */
package app.tuner.data;

import android.os.Handler;
import android.os.Looper;

public final class MainHandlerProvider implements HandlerProvider {
    @Override
    public Handler getHandler() {
        return new Handler(Looper.getMainLooper());
    }
}
