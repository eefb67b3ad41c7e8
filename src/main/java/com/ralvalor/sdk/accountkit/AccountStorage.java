package com.ralvalor.sdk.accountkit;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * Key-value persistence for account data. Keys are the AccountConstant key strings. Features are
 * stored separately and replaced as a whole by saveFeatures. Reads never fail on a missing key.
 * Booleans and longs return the supplied default, strings return null, and features return an
 * empty list.
 */
public interface AccountStorage {

    /**
     * Clear all values from preference file.
     */
    void clearAllValues();

    /**
     * Clear value related to a key.
     *
     * @param key
     *            the key
     */
    void clearValue(String key);

    /**
     * Get a boolean value from a specific key. Return the default value if key does not exist in shared preferences.
     *
     * @param key
     *            the key
     * @param defaultValue
     *            the value returned if there is no value for the key
     * @return the boolean value for the key or the default value if there is no value
     */
    boolean getBooleanValue(String key, boolean defaultValue);

    /**
     * Get a long value from a specific key. Return the default value if key does not exist in shared preferences.
     *
     * @param key
     *            the key
     * @param defaultValue
     *            the value returned if there is no value for the key
     * @return the long value for the key or the default value if there is no value
     */
    long getLongValue(String key, long defaultValue);

    /**
     * Get features stored in shared preferences.
     *
     * @return stored features, not <code>null</code>, maybe empty
     */
    List<StoredFeature> getStoredFeatures();

    /**
     * Get a String value from a specific key.
     *
     * @param key
     *            the key
     * @return the string value for the key or <code>null</code> if there is no value
     */
    @Nullable
    String getStringValue(String key);

    /**
     * Save a boolean value for a specific key.
     *
     * @param key
     *            the key
     * @param value
     *            the value to store
     */
    void saveBooleanValue(String key, boolean value);

    /**
     * Save features, replace any other feature.
     *
     * @param features
     *            features to store
     */
    void saveFeatures(List<StoredFeature> features);

    /**
     * Save a long value for a specific key.
     *
     * @param key
     *            the key
     * @param value
     *            the value to store
     */
    void saveLongValue(String key, long value);

    /**
     * Save a String value for a specific key.
     *
     * @param key
     *            the key
     * @param value
     *            the value to store
     */
    void saveStringValue(String key, String value);
}
