// Stand-in for the Facebook SDK's login result (sign-in service; not rebuilt). a() is the access
// token, under the name the app's obfuscated call uses.
package com.facebook.login

import com.facebook.AccessToken

class LoginResult(private val accessToken: AccessToken) {
    fun a(): AccessToken = accessToken
}
