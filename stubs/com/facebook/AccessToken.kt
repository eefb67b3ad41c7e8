// Stand-in for the Facebook SDK's access token (sign-in service; not rebuilt).
package com.facebook

class AccessToken(val token: String)
