/*
 * Click listener that passes a click to onSingleClick only when more than the interval (400 ms by
 * default) has passed since the last click it passed on.
 */
package app.inflate;

import android.os.SystemClock;
import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {
   private final long minIntervalMillis;
   private long lastClickMillis;

   protected DebouncedClickListener() {
      this(400L);
   }

   protected DebouncedClickListener(long minIntervalMillis) {
      this.minIntervalMillis = minIntervalMillis;
   }

   public abstract void onSingleClick(View v);

   @Override
   public final void onClick(View v) {
      long now = SystemClock.uptimeMillis();
      // With 400 ms: a click passed on at 1000, a tap at 1300 dropped, a tap at 1401 passed;
      // dropped taps never reset the timer.
      if (now - this.lastClickMillis > this.minIntervalMillis) {
         this.onSingleClick(v);
         this.lastClickMillis = now;
      }
   }
}
