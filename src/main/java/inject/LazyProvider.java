/*
 * Memoizes a Provider. The first get calls the delegate under a lock, stores the result and drops
 * the delegate; every later get returns the stored value without locking. A private sentinel
 * object marks the not-yet-computed state, so even a null result is cached and the delegate is not
 * called again.
 */
package inject;

import providers.Provider;
import lazy.Lazy;

/**
 * Lazy wrapper that works for both Provider and Lazy.
 */
public final class LazyProvider implements Provider, Lazy {
    private static final Object UNINITIALIZED = new Object();

    private volatile Provider delegate;
    private volatile Object cached = UNINITIALIZED;

    private LazyProvider(Provider delegate) {
        this.delegate = delegate;
    }

    public static Lazy wrap(Provider provider) {
        // Anything already Lazy, including a LazyProvider or an InstanceProvider, is returned as
        // is, so wrapping twice adds no layer.
        if (provider instanceof Lazy) return (Lazy) provider;
        return new LazyProvider((Provider) Preconditions2.checkNotNull(provider));
    }

    public static Provider wrapScoped(Provider provider) {
        Preconditions2.checkNotNull(provider);
        return provider instanceof LazyProvider ? provider : new LazyProvider(provider);
    }

    private static Object checkResult(Object current, Object next) {
        // Reached when delegate.get() re-entered this provider on the same thread and stored a
        // value: a different object from the outer call throws, while the same object passes.
        if (current != UNINITIALIZED && current != next) {
            throw new IllegalStateException("Scoped provider was invoked recursively returning"
                    + " different results: " + current + " & " + next + ". This is likely due to a"
                    + " circular dependency.");
        }
        return next;
    }

    @Override
    public Object get() {
        // The unlocked volatile read lets each call after initialization skip synchronization; the
        // second read inside the lock catches another thread that finished first.
        Object initialized = cached;
        if (initialized == UNINITIALIZED) {
            synchronized (this) {
                initialized = cached;
                if (initialized == UNINITIALIZED) {
                    initialized = delegate.get();
                    cached = checkResult(cached, initialized);
                    // Released after the first result so the delegate and what it holds can be
                    // garbage collected; later calls never reach it because cached no longer holds
                    // the sentinel.
                    delegate = null;
                }
            }
        }
        return initialized;
    }
}
