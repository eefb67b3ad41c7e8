package inject;

/**
 * Null checks for the providers: a null argument fails at once, where it is passed.
 */
final class Preconditions2 {
    private Preconditions2() {
    }

    static Object checkNotNull(Object reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    static Object checkNotNullWithMessage(Object reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }
}
