/*
 * Keeps text and image inputs in two in-memory maps that mirror two JSON strings in one
 * SharedPreferences file. Each getter or setter first calls its load method, which parses the
 * stored JSON only while the map is still null; setters then change the map, rewrite the whole
 * JSON string and notify listeners. The text and image sides share only the preferences and the
 * listener set.
 */
package preferences;

import app.di.ArgumentChecks;

import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Persists text and image inputs of dynamic screens, serialising them as JSON
 * inside Android SharedPreferences.
 *
 * <p>Two independent JSON blobs are lazy-loaded on first access:
 * <ul>
 *   <li>{@code textInputs} — a {@code Map<key, text-value>}</li>
 *   <li>{@code imageInputs} — a {@code Map<key, image-value>}</li>
 * </ul>
 *
 * <p>Every change is saved at once and then reported to each {@link Listener}.
 */
public class SharedPrefsInputStore implements InputStore {
  private static final String INPUT_TEXT_KEY = "dynamic_screen_screen_input_manager_input_text";
  private static final String INPUT_IMAGE_KEY = "dynamic_screen_screen_input_manager_input_image";
  private final SharedPreferences prefs;
  /**
   * Null until the first load; a non-null map is never reloaded from preferences.
   */
  private Map<String, String> textInputs = null;
  private Map<String, String> imageInputs = null;
  /**
   * A HashSet, so adding the same listener twice registers it once.
   */
  private final Set<Listener> listeners = new HashSet<>();


  SharedPrefsInputStore(SharedPreferences prefs) {
    ArgumentChecks.checkNotNull(prefs);
    this.prefs = prefs;
  }

  private void loadImageInputs() {
    if (this.imageInputs == null) {
      // The default of an empty object yields an empty map when nothing was saved yet.
      String data = prefs.getString(INPUT_IMAGE_KEY, "{}");
      try {
        JSONObject dataJson = new JSONObject(data);
        this.imageInputs = new HashMap<>();
        Iterator<String> keys = dataJson.keys();
        while (keys.hasNext()) {
          String key = keys.next();
          this.imageInputs.put(key, dataJson.getString(key));
        }
      } catch (JSONException e) {
            /* ignore */
      }
    }
  }

  private void loadTextInputs() {
    if (this.textInputs == null) {
      String data = prefs.getString(INPUT_TEXT_KEY, "{}");
      try {
        JSONObject dataJson = new JSONObject(data);
        this.textInputs = new HashMap<>();
        Iterator<String> keys = dataJson.keys();
        while (keys.hasNext()) {
          String key = keys.next();
          this.textInputs.put(key, dataJson.getString(key));
        }
      } catch (JSONException e) {
            /* ignore */
      }
    }
  }

  /**
   * Requires the map to be loaded; each setter calls the load method first.
   */
  private void saveImageInputs() {
    if (this.imageInputs == null) {
      throw new IllegalStateException("InputImageMap is not initialized");
    }
    JSONObject jsonObj = new JSONObject();
    for (Map.Entry<String, String> e : this.imageInputs.entrySet()) {
      try {
        jsonObj.put(e.getKey(), e.getValue());
      } catch (JSONException ex) {
            /* ignore */
      }
    }
    // apply() updates the preferences in memory at once and writes to disk in the background.
    prefs.edit().putString(INPUT_IMAGE_KEY, jsonObj.toString()).apply();
  }

  private void saveTextInputs() {
    if (this.textInputs == null) {
      throw new IllegalStateException("InputTextMap is not initialized");
    }
    JSONObject jsonObj = new JSONObject();
        for (Map.Entry<String,String> e: this.textInputs.entrySet()) {
            try {
                jsonObj.put(e.getKey(), e.getValue());
            } catch (JSONException ex) {
                /* ignore */
            }
        }
        // The whole map is rewritten each time, e.g. {name=Ann} is stored as {"name":"Ann"}.
        prefs.edit().putString(INPUT_TEXT_KEY, jsonObj.toString()).apply();
    }

    @Override
    public String getTextInput(String key) {
        this.loadTextInputs();
        return this.textInputs.get(key);
    }


  @Override
  public void removeListener(Listener listener) {
    this.listeners.remove(listener);
  }

  @Override
  public void addListener(Listener listener) {
    this.listeners.add(listener);
  }

  @Override
  public Set<String> getTextKeys() {
    this.loadTextInputs();
    // Returns the map's live key view, so later setTextInput calls show up in it, and removing a
    // key through it changes the map without saving.
    return this.textInputs.keySet();
  }

    @Override
    public void setImageInput(String uri, String base64) {
        this.loadImageInputs();
        // A null value deletes the key instead of storing null, and listeners are still told.
        if (base64 == null) {
            this.imageInputs.remove(uri);
        } else {
            this.imageInputs.put(uri, base64);
        }
        this.saveImageInputs();
        // Listeners run after the save, so reading back gives the new value; they must not add or
        // remove listeners inside the callback, because the set is being iterated.
        for (Listener l: this.listeners) {
            l.onImageChanged(uri);
        }
    }

    @Override
    public String getImageInput(String uri) {
        this.loadImageInputs();
        return this.imageInputs.get(uri);
    }

    @Override
    public void setTextInput(String key, String strValue) {
        this.loadTextInputs();
        if (strValue == null) {
            this.textInputs.remove(key);
        } else {
            this.textInputs.put(key, strValue);
        }
        this.saveTextInputs();
        for (Listener l: this.listeners) {
            l.onTextChanged(key);
        }
    }
}
