/*
 * Destination pointing at one item, identified by its type and id, from a host Activity.
 */
package app.push

import android.app.Activity

class CccItemDestination(
    private val hostActivity: Activity,
    private val cccItemType: CccItemType,
    private val cccItemId: String
) : Destination() {
    enum class CccItemType {
        POST,
        PROJECT,
        PROFILE
    }
}
