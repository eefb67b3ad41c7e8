package lazy;

/**
 * A value computed on the first get() and returned again on later calls.
 */
public interface Lazy {
    Object get();
}
