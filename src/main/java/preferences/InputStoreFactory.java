package preferences;

import app.di.AppContainer;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Creates a new {@link InputStore} instance each call, backed by the app's
 * private "dynamic_screen_screen_input_manager" SharedPreferences.
 */
public class InputStoreFactory {
  private static final String SHP_NAME = "dynamic_screen_screen_input_manager";

  private SharedPreferences getPreferences() {
    return AppContainer.getApplication().getSharedPreferences(SHP_NAME, Context.MODE_PRIVATE);
  }

  /**
   * Each call returns a separate store with its own cache and listeners. A change made through one
   * store is neither reported to another, nor seen by one that has already loaded.
   */
  public InputStore create() {
    return new SharedPrefsInputStore(this.getPreferences());
  }
}
