/*
 * Reports milliseconds since boot, including deep sleep, via SystemClock.elapsedRealtime.
 */
package clock2;

import android.os.SystemClock;

public class ElapsedRealtimeClock implements Clock {
    @Override
    public long getTime() {
        return SystemClock.elapsedRealtime();
    }
}
