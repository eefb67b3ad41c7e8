/*
 * Defines an action holding three optional link targets, primary, secondary and tertiary.
 */
package actions

import filters.ActionFilter
import app.action.select.BaseAction

class TripleLinkAction(
    priority: Int,
    val primaryAction: LinkTarget?,
    val secondaryAction: LinkTarget?,
    val tertiaryAction: LinkTarget?,
    nextActionCandidates: List<Action>,
    filter: ActionFilter
) : BaseAction(
        priority,
        nextActionCandidates,
        filter
    ) {
    /**
     * The only target kind shown is a plain URL string.
     */
    abstract class LinkTarget
    class UrlLinkTarget(val url: String) : LinkTarget()
}
