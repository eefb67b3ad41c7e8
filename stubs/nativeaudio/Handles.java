/*
 * Stand-in for the native libraries libtuner-audio-engine.so and libopus-extractor.so (see
 * README, "Stand-ins"): the handles that the native code hands to Java as longs.
 */
package nativeaudio;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/** Maps each handle given to Java to the stand-in object behind it. */
final class Handles {
    private static final AtomicLong NEXT = new AtomicLong(1);
    private static final Map<Long, Object> OBJECTS = new ConcurrentHashMap<>();

    private Handles() {
    }

    static long put(Object object) {
        long handle = NEXT.getAndIncrement();
        OBJECTS.put(handle, object);
        return handle;
    }

    static <T> T get(long handle, Class<T> type) {
        Object object = OBJECTS.get(handle);
        if (!type.isInstance(object)) {
            throw new IllegalArgumentException("No " + type.getSimpleName() + " for handle " + handle);
        }
        return type.cast(object);
    }
}
