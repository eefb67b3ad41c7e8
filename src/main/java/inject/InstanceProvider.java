/*
 * Wraps one object so that every get call returns that same object; it serves both as a
 * SharedProvider and as a Lazy.
 */
package inject;

import lazy.Lazy;

/**
 * Provider returning a single fixed instance.
 */
public final class InstanceProvider implements SharedProvider, Lazy {
    /**
     * Built through the private constructor, so it holds null without going through the check that
     * of applies to its argument.
     */
    private static final InstanceProvider EMPTY = new InstanceProvider(null);

    private final Object instance;

    private InstanceProvider(Object instance) {
        this.instance = instance;
    }

    public static SharedProvider of(Object instance) {
        return new InstanceProvider(Preconditions2.checkNotNullWithMessage(instance, "instance cannot be null"));
    }

    @Override
    public Object get() {
        return instance;
    }
}
