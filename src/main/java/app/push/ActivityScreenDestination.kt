/*
 * Destination pairing a host Activity with a named app screen.
 */
package app.push

import android.app.Activity

class ActivityScreenDestination(
    private val hostActivity: Activity,
    private val appScreenName: String
) : Destination()
