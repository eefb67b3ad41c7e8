/*
 * Destination that carries only the host Activity to navigate from.
 */
package app.push

import android.app.Activity

class ActivityDestination(
    val hostActivity: Activity
) : Destination()
