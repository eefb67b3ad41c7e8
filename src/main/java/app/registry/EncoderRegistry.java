/*
 * Keeps encoders in registration order and returns the first one whose class is the requested data
 * class or a supertype, or null when none matches, so an encoder for a general type added earlier
 * wins over a specific one added later.
 */
package app.registry;

import load.Encoder;

import java.util.ArrayList;
import java.util.List;

/**
 * Encoder 注册表
 */
public class EncoderRegistry {

    private final List<Entry<?>> entries = new ArrayList<>();

    public synchronized <T> void add(Class<T> dataClass, Encoder<T> encoder) {
        entries.add(new Entry<T>(dataClass, encoder));
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> Encoder<T> get(Class<T> dataClass) {
        for (Entry<?> entry : entries) {
            if (entry.matches(dataClass)) {
                return (Encoder<T>) entry.encoder;
            }
        }

        return null;
    }

    private static final class Entry<T> {
        private final Class<T> dataClass;
        final Encoder<T> encoder;

        Entry(Class<T> dataClass, Encoder<T> encoder) {
            this.dataClass = dataClass;
            this.encoder = encoder;
        }

        boolean matches(Class<?> dataClass) {
            return this.dataClass.isAssignableFrom(dataClass);
        }
    }
}
