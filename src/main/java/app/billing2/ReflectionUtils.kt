/*
 * Wraps class lookup, method lookup and method invocation by reflection. Expected misses are
 * swallowed without a record: class or method not found, an inaccessible method, or an exception
 * thrown inside the invoked method. Any other Throwable is recorded with FensaTix. A null result
 * therefore looks the same for a missing class and for an invoked method that itself returned
 * null.
 */
package app.billing2

import android.content.Context
import app.fensatix.FensaTix
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

/**
 * Every helper returns null instead of throwing, both when the lookup fails and while FensaTix
 * ignores this class.
 */
object ReflectionUtils {
    @JvmStatic
    fun forName(className: String): Class<*>? {
        if (FensaTix.isIgnored(ReflectionUtils::class.java)) return null
        try {
            try {
                return Class.forName(className)
            } catch (e: ClassNotFoundException) {
                // Not found or not respond to reflection API.
            }
            return null
        } catch (t: Throwable) {
            FensaTix.recordIgnored(t, ReflectionUtils::class.java)
            return null
        }
    }

    @JvmStatic
    fun loadClass2(context: Context, className: String): Class<*>? {
        if (FensaTix.isIgnored(ReflectionUtils::class.java)) return null
        try {
            try {
                return context.getClassLoader().loadClass(className)
            } catch (e: ClassNotFoundException) {
                // Not found or not respond to reflection API.
            }
            return null
        } catch (t: Throwable) {
            FensaTix.recordIgnored(t, ReflectionUtils::class.java)
            return null
        }
    }

    @JvmStatic
    fun getDeclaredMethodOrNull(
        clazz: Class<*>,
        methodName: String,
        vararg parameterTypes: Class<*>?
    ): Method? {
        if (FensaTix.isIgnored(ReflectionUtils::class.java)) return null
        try {
            try {
                return clazz.getDeclaredMethod(methodName, *parameterTypes)
            } catch (e: NoSuchMethodException) {
                // Not found or not respond to reflection API.
            }
            return null
        } catch (t: Throwable) {
            FensaTix.recordIgnored(t, ReflectionUtils::class.java)
            return null
        }
    }

    @JvmStatic
    fun getMethodOrNull(
        clazz: Class<*>,
        methodName: String,
        vararg parameterTypes: Class<*>?
    ): Method? {
        if (FensaTix.isIgnored(ReflectionUtils::class.java)) return null
        try {
            try {
                return clazz.getMethod(methodName, *parameterTypes)
            } catch (e: NoSuchMethodException) {
                // Not found or not respond to reflection API.
            }
            return null
        } catch (t: Throwable) {
            FensaTix.recordIgnored(t, ReflectionUtils::class.java)
            return null
        }
    }

    @JvmStatic
    fun invokeMethod(
        clazz: Class<*>,
        method: Method,
        obj: Any?,
        vararg args: Any?
    ): Any? {
        if (FensaTix.isIgnored(ReflectionUtils::class.java)) return null
        try {
            try {
                // A non-null obj is first cast to clazz, so a receiver of the wrong type throws
                // ClassCastException, which the outer catch records and turns into null. A null
                // obj is passed as-is, which only suits static methods.
                return method.invoke(if (obj == null) null else clazz.cast(obj), *args)
            } catch (e: IllegalAccessException) {
                // Not accessible through the reflection API.
            } catch (e: InvocationTargetException) {
                // The invoked method threw.
            }
            return null
        } catch (t: Throwable) {
            FensaTix.recordIgnored(t, ReflectionUtils::class.java)
            return null
        }
    }
}
