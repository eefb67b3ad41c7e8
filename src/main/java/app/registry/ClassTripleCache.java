/*
 * Caches a LoadPath for each data, resource and transcode class triple, with thread safety from a
 * lock on the map. Lookups reuse one mutable ClassTriple key held in an AtomicReference, so most
 * lookups allocate no key, while put always stores a fresh key. A null path is stored as
 * DEFAULT_RESULT, so a cached "no path" can be told apart from a missing entry through isDefault.
 */
package app.registry;

import androidx.collection.ArrayMap;

import engine.DecodePath;
import engine.LoadPath;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import transcode.EmptyResourceTransformer;

import util.ClassTriple;

/**
 * 缓存 LoadPath
 */
public class ClassTripleCache {
   // Placeholder stored in place of a null path.
   @SuppressWarnings("rawtypes")
   private static final LoadPath DEFAULT_RESULT =
           new LoadPath(
                   Object.class,
                   Object.class,
                   Object.class,
                   Collections.singletonList(
                           new DecodePath(
                                   Object.class, Object.class,
                                   Object.class,
                                   Collections.emptyList(),
                                   new EmptyResourceTransformer(),
                                   null)),
                   null);

   /**
    * Guarded by synchronizing on the map itself in both get and put.
    */
   private final ArrayMap<ClassTriple, LoadPath<?, ?, ?>> cache = new ArrayMap<>();
   private final AtomicReference<ClassTriple> keyHolder = new AtomicReference<>();

   /**
    * 获取 LoadPath
    */
   @SuppressWarnings({"unchecked", "rawtypes"})
   public LoadPath<?, ?, ?> get(
           Class<?> dataClass,
           Class<?> resourceClass,
           Class<?> transcodeClass) {
      ClassTriple key = acquireKey(dataClass, resourceClass, transcodeClass);
      LoadPath<?, ?, ?> result;
      synchronized (cache) {
         result = cache.get(key);
      }
      // The key goes back to the holder after the lookup; because acquireKey uses getAndSet, two
      // concurrent gets never share one key, and the second one makes its own.
      keyHolder.set(key);
      return result;
   }

   /**
    * 是否为默认的资源转换结果
    */
   @SuppressWarnings("rawtypes")
   public boolean isDefault(LoadPath path) {
      return DEFAULT_RESULT.equals(path);
   }

   /**
    * 放入 LoadPath
    */
   public void put(
           Class<?> dataClass,
           Class<?> resourceClass,
           Class<?> transcodeClass,
           LoadPath<?, ?, ?> path) {
      synchronized (cache) {
         // A new ClassTriple is needed here because the pooled key is changed on later gets and
         // would corrupt the map if it were stored.
         cache.put(new ClassTriple(dataClass, resourceClass, transcodeClass),
                 path == null ? DEFAULT_RESULT : path);
      }
   }

   /**
    * 获取 ClassTriple
    */
   private ClassTriple acquireKey(Class<?> dataClass, Class<?> resourceClass, Class<?> transcodeClass) {
      ClassTriple key = keyHolder.getAndSet(null);
      if (key == null) {
         key = new ClassTriple();
      }
      key.set(dataClass, resourceClass, transcodeClass);
      return key;
   }
}
