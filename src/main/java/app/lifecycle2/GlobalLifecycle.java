/*
 * Lifecycle singleton that is always RESUMED: adding a DefaultLifecycleObserver immediately calls
 * its onCreate, onStart and onResume, and removing an observer does nothing.
 */
package app.lifecycle2;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

public final class GlobalLifecycle extends Lifecycle {
   public static final GlobalLifecycle INSTANCE = new GlobalLifecycle();
   /**
    * Owner handed to observers; its getLifecycle returns INSTANCE, so observers see this same
    * lifecycle.
    */
   private static final LifecycleOwner owner = GlobalLifecycle::ownerLifecycle;

   private GlobalLifecycle() {
   }

   @Override
   public State getCurrentState() {
      return State.RESUMED;
   }

   @Override
   public void addObserver(LifecycleObserver observer) {
      if (observer instanceof DefaultLifecycleObserver) {
         // Always resumed, so observers are driven straight through create, start and resume.
         DefaultLifecycleObserver lifecycleObserver = (DefaultLifecycleObserver)observer;
         lifecycleObserver.onCreate(owner);
         lifecycleObserver.onStart(owner);
         lifecycleObserver.onResume(owner);
      } else {
         // Plain LifecycleObserver types are rejected because the only events ever dispatched are
         // these three direct calls.
         throw new IllegalArgumentException(observer + " must implement androidx.lifecycle.DefaultLifecycleObserver.");
      }
   }

   /**
    * Observers are never stored, so there is nothing to remove, and onPause, onStop and onDestroy
    * are never sent.
    */
   @Override
   public void removeObserver(LifecycleObserver observer) {
   }

   @Override
   public String toString() {
      return "coil.request.GlobalLifecycle";
   }

   private static final Lifecycle ownerLifecycle() {
      return INSTANCE;
   }
}
