package app.di;

/**
 * Argument checks for constructors and setters: a null argument fails at once, where it is passed.
 */
public final class ArgumentChecks {

    private ArgumentChecks() {
    }

    public static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException("Argument must not be null");
        }
        return value;
    }
}
