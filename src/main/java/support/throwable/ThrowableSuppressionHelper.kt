/*
 * Finds Throwable's addSuppressed and getSuppressed methods once, in a holder object initialized
 * on first use. It exposes open hooks for attaching a suppressed exception and for creating a
 * random source.
 */
package support.throwable

import java.lang.reflect.Method
import kotlin.random.Random

/** Reflective access to Throwable's suppression methods and a default random source. */
open class ThrowableSuppressionHelper {
  open fun addSuppressedSafely(cause: Throwable, exception: Throwable) {
    // The safe call turns this into a no-op when no matching method was found.
    SuppressedExceptionMethods.addSuppressedMethod?.invoke(cause, exception)
  }

  open fun createRandom(): Random {
    return kotlin.random.b_2()
  }

  private object SuppressedExceptionMethods {
    val addSuppressedMethod: Method? =
        Throwable::class
            .java
            .methods
            .firstOrNull { it.name == "addSuppressed" && it.parameterTypes.singleOrNull() == Throwable::class.java }

    val getSuppressedMethod: Method? =
        Throwable::class.java.methods.firstOrNull { it.name == "getSuppressed" }
  }
}
