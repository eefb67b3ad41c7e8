/*
 * getFactory builds a new SolleVikExecutorFactory on every call; nothing is cached.
 */
package app.dispatch;

public final class DispatcherProvider {
   public final DispatcherFactory getFactory() {
      return new SolleVikExecutorFactory();
   }
}
