/*
 * Stores integer values under string keys, with lookup, presence check and insertion.
 */
package app.ads.control;

/**
 * Ключ-значение.
 */
public interface KeyValueStore {

    int getValue(String key);

    boolean contains(String key);

    void putValue(String key, int value);

}
