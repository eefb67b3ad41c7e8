/*
 * Declares a closeable pool with acquire, release and dispose. Disposer.disposeOf calls dispose on
 * the given pool and throws NullPointerException for null.
 */
package pool;

import java.io.Closeable;

public interface ObjectPool extends Closeable {
    Object acquire();

    void release(Object obj);

    void dispose();

    abstract class Disposer {
        public static void disposeOf(ObjectPool pool) {
            pool.dispose();
        }
    }
}
