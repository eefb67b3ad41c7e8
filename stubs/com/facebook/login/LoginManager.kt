// Stand-in for the Facebook SDK's LoginManager (sign-in service; not rebuilt), with the members
// the app calls under the SDK's own names. There is no Facebook app or account here, so every
// login ends signed out: the registered callback hears onCancel.
package com.facebook.login

import androidx.activity.result.ActivityResultRegistryOwner
import com.facebook.CallbackManager
import com.facebook.FacebookCallback

class LoginManager private constructor() {
    private val callbacks = HashMap<CallbackManager, FacebookCallback<LoginResult>>()

    fun registerCallback(callbackManager: CallbackManager, callback: FacebookCallback<LoginResult>) {
        synchronized(callbacks) { callbacks[callbackManager] = callback }
    }

    fun logIn(owner: ActivityResultRegistryOwner, callbackManager: CallbackManager, permissions: Collection<String>) {
        synchronized(callbacks) { callbacks[callbackManager] }?.onCancel()
    }

    fun unregisterCallback(callbackManager: CallbackManager) {
        synchronized(callbacks) { callbacks.remove(callbackManager) }
    }

    fun logOut() {}

    companion object {
        private val instance = LoginManager()

        @JvmStatic
        fun getInstance(): LoginManager = instance
    }
}
