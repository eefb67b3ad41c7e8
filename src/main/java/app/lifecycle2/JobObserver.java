/*
 * Ties a CancellableJob to a Lifecycle: begin registers this observer, end unregisters it, and the
 * job is cancelled when the lifecycle reports destroy.
 */
package app.lifecycle2;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import jobs.CancellableJob;

public final class JobObserver extends LifecycleObserverBase {
   private final Lifecycle lifecycle;
   private final CancellableJob job;

   public JobObserver(Lifecycle lifecycle, CancellableJob job) {
      super();
      this.lifecycle = lifecycle;
      this.job = job;
   }

   @Override
   public void begin() {
      this.lifecycle.addObserver(this);
   }

   @Override
   public void end() {
      this.lifecycle.removeObserver(this);
   }

   public void cancelJob() {
      CancellableJob.Defaults.cancel(this.job, null, 1, null);
   }

   @Override
   public void onDestroy(LifecycleOwner owner) {
      // Only onDestroy triggers cancellation; GlobalLifecycle never sends it, so under that
      // lifecycle the job runs until cancelJob is called directly.
      this.cancelJob();
   }
}
