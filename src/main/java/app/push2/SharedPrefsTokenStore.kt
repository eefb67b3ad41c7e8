/*
 * Caches one token in memory, loading it lazily from SharedPreferences on first access and writing
 * it back when it changes. setValue notifies listeners only when the new token differs from the
 * stored one.
 */
package app.push2

import android.content.SharedPreferences

class SharedPrefsTokenStore(private val preferences: SharedPreferences) : Store {

  private var token: String? = null
  private var loaded = false
  private val listeners = mutableListOf<Store.ChangeListener>()

  private fun loadToken() {
    // The loaded flag makes the read happen only once; a stored absence stays null without being
    // read again.
    if (loaded) {
      return
    }
    token = preferences.getString(PROPERTY_TOKEN, null)
    loaded = true
  }

  private fun saveToken() {
    preferences.edit().putString(PROPERTY_TOKEN, token).apply()
  }

  override fun setValue(fcmToken: String) {
    loadToken()

    // Setting the same token twice writes nothing and notifies no one.
    if (token != fcmToken) {
      token = fcmToken
      saveToken()
      for (listener in listeners) {
        listener.onChanged(fcmToken)
      }
    }
  }

  override fun addListener(listener: Store.ChangeListener) {
    if (listeners.contains(listener)) {
      return
    }
    listeners.add(listener)
  }

  override fun get(): String? {
    loadToken()
    return token
  }

  companion object {
    private const val PROPERTY_TOKEN = "fcm_token"
  }

}
