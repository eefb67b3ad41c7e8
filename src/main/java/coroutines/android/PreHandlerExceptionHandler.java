/*
 * A coroutine exception handler for API 26 and 27 only. It passes a coroutine's uncaught exception
 * to the thread's uncaught-exception pre-handler, found by reflection on Thread. The lookup runs
 * once. Its result, or null if it fails, is cached in a volatile field. That field starts out
 * holding the handler itself, which marks "not looked up yet". Any error from reflection or from
 * the pre-handler is rethrown as is.
 */
package coroutines.android;

import android.os.Build;

import coroutines.CoroutineExceptionHandler;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

import org.jetbrains.annotations.Nullable;

public final class PreHandlerExceptionHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
  // Holds itself until the lookup has been done, then the found method or null
  @Nullable
  private volatile Object _preHandler = this;
  
  public PreHandlerExceptionHandler() {
    super(CoroutineExceptionHandler.KEY);
  }
  
  private final Method preHandlerMethod() {
    // The object itself marks "not looked up yet", so null can mean "looked up, not found".
    // Threads racing here may each do the lookup, but each gets the same outcome.
    Object cached = this._preHandler;
    if (cached != this)
      return (Method)cached; 
    Method method = null;
    try {
      Method declaredMethod = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler", new Class[0]);
      // Only a public static method is accepted, because it is called with a null receiver.
      if (Modifier.isPublic(declaredMethod.getModifiers())) {
        boolean isStatic = Modifier.isStatic(declaredMethod.getModifiers());
        if (isStatic)
          method = declaredMethod; 
      } 
    } catch (Throwable throwable) {}
    this._preHandler = method;
    return method;
  }
  
  @Override
  public void handleException(CoroutineContext context, Throwable exception) {
    try {
      int sdk = Build.VERSION.SDK_INT;
      // The pre-handler is only called on API 26 and 27
      if (26 <= sdk && sdk < 28) {
        Method method = preHandlerMethod();
        Thread.UncaughtExceptionHandler handler = null;
        Object result;
        if (method != null) {
          result = method.invoke(null, new Object[0]);
        } else {
          result = null;
        }
        // A null result, or one that is not a handler, means no pre-handler is set, so nothing is
        // called.
        if (result instanceof Thread.UncaughtExceptionHandler) {
          handler = (Thread.UncaughtExceptionHandler) result;
        }
        if (handler != null) {
          handler.uncaughtException(Thread.currentThread(), exception);
        }
      }
    } catch (Throwable thrown) {
      // Checked exceptions from reflection, such as InvocationTargetException, leave unwrapped,
      // even though the method declares none.
      throw sneakyThrow(thrown);
    }
  }

  // Rethrows a checked exception without declaring it
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
