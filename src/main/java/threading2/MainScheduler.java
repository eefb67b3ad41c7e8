/*
 * Builds a Scheduler bound to the main Looper's thread, with a new Handler on that Looper for each
 * call.
 */
package threading2;

import android.os.Handler;
import android.os.Looper;

public class MainScheduler {
    public Scheduler createScheduler() {
        Looper mainLooper = Looper.getMainLooper();
        return new HandlerScheduler(mainLooper.getThread(), new Handler(mainLooper));
    }
}
