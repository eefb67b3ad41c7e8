package app.sysprops

import java.lang.reflect.Method

/**
 * Utility class to access Android system properties through the hidden `android.os.SystemProperties` class.
 * This implementation uses reflection and should be used with caution, as it relies on hidden APIs.
 */
object SystemProperties {

    // Lazy-initialized references to the reflected class and method
    private val propertiesClass: Class<*> by lazy {
        Class.forName("android.os.SystemProperties")
    }
    private val getMethod: Method by lazy {
        propertiesClass.getMethod("get", String::class.java)
    }

    /**
     * Retrieves the value of a system property.
     *
     * @param key The name of the system property to retrieve.
     * @return The value of the system property as a String, or null if it is not a String or an error occurs.
     */
    fun getProperty(key: String): String? {
        return try {
            // The static method ignores its receiver. The lazy lookups run inside this try, so a
            // missing class or method also ends in null.
            val result = getMethod.invoke(propertiesClass, key) // Invoke static method
            result as? String // Safely cast to String
        } catch (e: Exception) {
            null // Return null on any error
        }
    }
}
