package androidx.navigation.ui;

/**
 * Stand-in for an obfuscated helper of the release build that the served navigation-ui does not
 * hold. Its callers follow each call with a throw: the call never returns, so neither does this.
 */
public final class g_2 {
    private g_2() {
    }

    public static void a(Object value) {
        throw new IllegalStateException("Unsupported value: " + value);
    }
}
