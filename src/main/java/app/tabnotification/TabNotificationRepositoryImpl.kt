/*
 * Passes each read and write of the seen flag straight to the injected storage and adds no logic
 * of its own.
 */
package app.tabnotification

internal class TabNotificationRepositoryImpl(
    private val bottomTabNotificationStorage: TabNotificationStorage,
) : BottomTabNotificationManager {

    override fun isGameTabSeen(): Boolean = bottomTabNotificationStorage.isGameTabSeen()

    override fun markGameTabSeen() = bottomTabNotificationStorage.markGameTabSeen()
}
