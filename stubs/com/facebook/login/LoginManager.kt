// Stand-in for the Facebook SDK's LoginManager (sign-in service; not rebuilt), with the member
// names the app's obfuscated calls use: j.c() = getInstance, p = registerCallback, k = logIn,
// w = unregisterCallback, l = logOut. There is no Facebook app or account here, so every login
// ends signed out: the registered callback hears onCancel.
package com.facebook.login

import androidx.activity.result.ActivityResultRegistryOwner
import com.facebook.CallbackManager
import com.facebook.FacebookCallback

class LoginManager private constructor() {
    private val callbacks = HashMap<CallbackManager, FacebookCallback<LoginResult>>()

    fun p(callbackManager: CallbackManager, callback: FacebookCallback<LoginResult>) {
        synchronized(callbacks) { callbacks[callbackManager] = callback }
    }

    fun k(owner: ActivityResultRegistryOwner, callbackManager: CallbackManager, permissions: Collection<String>) {
        synchronized(callbacks) { callbacks[callbackManager] }?.onCancel()
    }

    fun w(callbackManager: CallbackManager) {
        synchronized(callbacks) { callbacks.remove(callbackManager) }
    }

    fun l() {}

    companion object j {
        private val instance = LoginManager()

        fun c(): LoginManager = instance
    }
}
