// Stand-in for the Facebook SDK's access token (sign-in service; not rebuilt). n() is the
// token string, under the name the app's obfuscated call uses.
package com.facebook

class AccessToken(private val token: String) {
    fun n(): String = token
}
