/*
 * acquire takes a cc.c_2 argument and returns an Object; release takes no argument.
 */
package sync;

public interface Semaphore {
    Object acquire(cc.c_2 continuation);
    void release();
}
