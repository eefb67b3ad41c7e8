/*
 * Destination holding app-specific JSON content instead of an Activity.
 */
package app.push

import org.json.JSONObject

class AppSpecificDestination(
    private val appSpecificContent: JSONObject
) : Destination()
