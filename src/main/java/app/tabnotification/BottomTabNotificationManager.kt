package app.tabnotification

/**
 * Whether the games tab was opened yet; until then its bottom tab shows a badge.
 */
interface BottomTabNotificationManager {
    fun isGameTabSeen(): Boolean

    fun markGameTabSeen()
}
