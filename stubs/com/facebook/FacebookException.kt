// Stand-in for the Facebook SDK's error type (sign-in service; not rebuilt).
package com.facebook

open class FacebookException(message: String?) : RuntimeException(message)
