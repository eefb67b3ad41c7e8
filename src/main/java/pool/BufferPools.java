/*
 * Holds one static ObjectPool, a Catalog constructed with 128, whose createBuffer supplies new
 * 4096-byte arrays. getPool returns that same pool.
 */
package pool;

public abstract class BufferPools {

    private static final ObjectPool pool;

    static {
        int size = 128;
        pool = new Catalog(size) {

            @Override
            protected byte[] createBuffer() {
                return new byte[4096];
            }
        };
    }

    public static final ObjectPool getPool() {
        return pool;
    }
}
