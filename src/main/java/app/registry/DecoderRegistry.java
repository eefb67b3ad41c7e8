/*
 * Registers decoders under named buckets and returns the ones that match a data and resource class
 * pair. The bucket names kept in keys fix the order of results: getAll and getUnique walk buckets
 * in keys order and each bucket's entries in registration order. reorderKeys moves chosen buckets
 * to the front. All public methods synchronize on the registry.
 */
package app.registry;

import load.DetectionLessonViewContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 保存注册的 Decoder
 */
public class DecoderRegistry {
    /**
     * Bucket names in lookup order; a name is appended the first time add uses it.
     */
    private final List<String> keys = new ArrayList<>();
    private final Map<String, List<Entry<?, ?>>> buckets = new HashMap<>();

    public synchronized <T, Z> void add(
            String bucket,
            DetectionLessonViewContract<T, Z> hostRunner,
            Class<T> dataClass,
            Class<Z> resourceClass) {
        List<Entry<?, ?>> entries = getBucket(bucket);
        entries.add(new Entry<>(dataClass, resourceClass, hostRunner));
    }

    public synchronized <T, Z> List<DetectionLessonViewContract<T, Z>> getAll(
            Class<T> dataClass,
            Class<Z> resourceClass) {
        List<DetectionLessonViewContract<T, Z>> hostRunners = new ArrayList<>();
        for (String key : keys) {
            List<Entry<?, ?>> entries = buckets.get(key);
            if (entries == null) {
                continue;
            }
            for (Entry<?, ?> entry : entries) {
                // Entries from several buckets can match, so one request may gather decoders from
                // each bucket in priority order.
                if (entry.matches(dataClass, resourceClass)) {
                    @SuppressWarnings("unchecked")
                    Entry<T, Z> castEntry = (Entry<T, Z>) entry;
                    hostRunners.add(castEntry.hostRunner);
                }
            }
        }
        return hostRunners;
    }

    /**
     * 获取匹配数据类型、资源类型的已注册资源类型（不重复）
     */
    public synchronized <T, Z> List<Class<Z>> getUnique(
            Class<T> dataClass,
            Class<Z> resourceClass) {
        List<Class<Z>> resourceClasses = new ArrayList<>();
        for (String key : keys) {
            List<Entry<?, ?>> entries = buckets.get(key);
            if (entries == null) {
                continue;
            }
            for (Entry<?, ?> entry : entries) {
                // Deduplication uses List.contains, so each resource class appears once, at the
                // position of its first matching entry.
                if (entry.matches(dataClass, resourceClass)
                        && !resourceClasses.contains(entry.resourceClass)) {
                    @SuppressWarnings("unchecked")
                    Class<Z> castClass = (Class<Z>) entry.resourceClass;
                    resourceClasses.add(castClass);
                }
            }
        }
        return resourceClasses;
    }

    private synchronized List<Entry<?, ?>> getBucket(String bucket) {
        if (!keys.contains(bucket)) {
            keys.add(bucket);
        }
        List<Entry<?, ?>> entries = buckets.get(bucket);
        if (entries == null) {
            entries = new ArrayList<>();
            buckets.put(bucket, entries);
        }

        return entries;
    }

    public synchronized void reorderKeys(List<String> priorityKeys) {
        // A copy is needed because keys is cleared next, and its old order is still needed for the
        // names not given priority.
        List<String> previousKeys = new ArrayList<>(keys);

        keys.clear();
        for (String priorityKey : priorityKeys) {
            keys.add(priorityKey);
        }

        // Example: keys [a, b, c] with priorityKeys [c, x] become [c, x, a, b]; x has no bucket
        // yet and is skipped by the null check in the lookups.
        for (String previousKey : previousKeys) {
            if (!priorityKeys.contains(previousKey)) {
                keys.add(previousKey);
            }
        }
    }

    private static class Entry<T, Z> {
        private final Class<T> dataClass;
        final Class<Z> resourceClass;
        final DetectionLessonViewContract<T, Z> hostRunner;

        Entry(
                Class<T> dataClass,
                Class<Z> resourceClass,
                DetectionLessonViewContract<T, Z> hostRunner) {
            this.dataClass = dataClass;
            this.resourceClass = resourceClass;
            this.hostRunner = hostRunner;
        }

        /**
         * Data matches when the registered data class is the requested class or a supertype of it,
         * while resource matches the other way round; for example, an entry for InputStream to
         * Bitmap matches a request for FileInputStream to Object.
         */
        public boolean matches(Class<?> dataClass, Class<?> resourceClass) {
            return this.dataClass.isAssignableFrom(dataClass)
                    && resourceClass.isAssignableFrom(this.resourceClass);
        }
    }
}
