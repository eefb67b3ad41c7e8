package app.navigation2

/**
 * Reports an action done in an embedded view of the current navigation flow.
 */
interface ActionDoneReporter {
    fun reportActionDone(
        actionType: String,
        actionValue: String,
        pageContainerId: String,
        pageId: String,
        embeddedViewId: String
    )
}
