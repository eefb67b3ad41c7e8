// Stand-in for the Facebook SDK's CallbackManager (sign-in service; not rebuilt). Holds the
// callback a login is answered on.
package com.facebook

interface CallbackManager {
    object Factory {
        fun create(): CallbackManager = object : CallbackManager {}
    }
}
