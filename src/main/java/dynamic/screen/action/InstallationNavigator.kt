package dynamic.screen.action

import actions.Action

/**
 * Host-provided navigation bridge used by actions to request app-specific installation flows.
 */
interface InstallationNavigator {
    /**
     * Triggers the host-defined flow associated with [action] within the provided [context].
     */
    fun start(action: Action, context: InstallationContext)

    /**
     * Identifiers of the page container and page the installation action belongs to.
     */
    data class InstallationContext(
        val pageContainerId: String,
        val pageId: String
    )
}
