/*
 * Each call to create returns a new DefaultObservableState.
 */
package app.view;

public final class ObservableStateFactory {
   public final ObservableState create() {
      return new DefaultObservableState();
   }
}
