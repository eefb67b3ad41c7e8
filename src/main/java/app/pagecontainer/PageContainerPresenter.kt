package app.pagecontainer

import actions.Action
import action.execution.ActionExecutor

/**
 * Presenter of one page of a horizontal multi-pages container, driven by the page view.
 */
interface PageContainerPresenter {
    fun attach()
    fun detach()
    fun runAction(action: Action, executionContext: ActionExecutor.ExecutionContext)
    fun sendEmbeddedAction(embeddedUiId: String, actionType: String, actionValue: String)
    fun sendEvent(eventPayload: String)
    fun executeAction(action: Action)
    fun goToPreviousPage()
    fun navigateToNextPage(navigationTarget: String?, navigationArgs: List<String>?, navigationLabel: String?, pendingPageIndex: Int?)
    fun hidePage()
    fun showPage()
    fun onPause()
    fun onResume()
}
