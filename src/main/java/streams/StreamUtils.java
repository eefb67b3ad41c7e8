package streams;

import java.io.Closeable;

public final class StreamUtils {

    private StreamUtils() {
    }

    /**
     * Closes each non-null argument in turn; a failing close is ignored, so cleanup never hides
     * the outcome of the work before it.
     */
    public static void closeQuietly(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (closeable == null) {
                continue;
            }
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
