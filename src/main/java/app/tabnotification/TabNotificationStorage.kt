/*
 * Storage side of the games tab badge: whether that tab has been opened yet.
 */
package app.tabnotification

internal interface TabNotificationStorage {
    fun isGameTabSeen(): Boolean

    fun markGameTabSeen()
}
