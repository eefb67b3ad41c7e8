/*
 * Lock contract with an owner token: tryLock and unlock take an owner, and lock takes an owner
 * plus a cc.c_2 argument and returns an Object. MutexDefaults supplies static forms that let
 * callers omit the owner.
 */
package sync;

public interface Mutex {
    boolean tryLock(Object owner);

    boolean isLocked();

    Object lock(Object owner, cc.c_2 continuation);

    void unlock(Object owner);

    abstract class MutexDefaults {
        /**
         * Bit 0 of defaultMask marks the owner as omitted and replaces it with null; e.g. mask 1
         * forwards null and mask 0 forwards the given owner. A non-null marker is always rejected
         * with UnsupportedOperationException before the mutex is touched.
         */
        public static Object lock(Mutex mutex, Object owner, cc.c_2 continuation, int defaultMask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: lock");
            } else {
                if ((defaultMask & 1) != 0) {
                    owner = null;
                }

                return mutex.lock(owner, continuation);
            }
        }

        public static boolean tryLock(Mutex mutex, Object owner, int defaultMask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: tryLock");
            } else {
                if ((defaultMask & 1) != 0) {
                    owner = null;
                }

                return mutex.tryLock(owner);
            }
        }

        public static void unlock(Mutex mutex, Object owner, int defaultMask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: unlock");
            } else {
                if ((defaultMask & 1) != 0) {
                    owner = null;
                }

                mutex.unlock(owner);
            }
        }
    }
}
