/*
 * Destination carrying a host Activity and the solleVikName to open.
 */
package app.push

import android.app.Activity

class SolleVikDestination(
    val hostActivity: Activity,
    val solleVikName: String
) : Destination()
