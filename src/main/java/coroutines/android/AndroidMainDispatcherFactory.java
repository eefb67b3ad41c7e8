/*
 * Gives coroutines their main dispatcher on Android, built on a Handler for the main looper. The
 * load priority and the error hint are read by the coroutines main-dispatcher loading machinery.
 */
package coroutines.android;

import android.os.Looper;

import coroutines.MainCoroutineDispatcher;

import dispatch.MainDispatcherFactory;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

public final class AndroidMainDispatcherFactory implements MainDispatcherFactory {
  // Integer.MAX_VALUE / 2
  @Override
  public int getLoadPriority() {
    return 1073741823;
  }

  @Override
  public String hintOnError() {
    // Shown to the user when creating the main dispatcher fails. It points to a test replacement
    // for Dispatchers.Main.
    return "For tests Dispatchers.setMain from kotlinx-coroutines-test module can be used";
  }

  @Override
  public MainCoroutineDispatcher createDispatcher(List list) throws IllegalAccessException, InstantiationException,
      NoSuchMethodException, InvocationTargetException {
    Looper mainLooper = Looper.getMainLooper();
    // With no main looper, creating the dispatcher fails at once, and no dispatcher is built.
    if (mainLooper == null)
      throw new IllegalStateException("The main looper is not available"); 
    return new Catalog(DetectionStatus.asHandler(mainLooper, true), null, 2, null);
  }
}
