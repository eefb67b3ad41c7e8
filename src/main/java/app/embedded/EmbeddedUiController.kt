package app.embedded

import action.execution.ActionExecutor
import actions.Action
import android.app.Activity

/**
 * Runs the actions of one embedded page and follows its host activity's pause and resume.
 */
internal interface EmbeddedUiController {
    fun execute(action: Action, executionContext: ActionExecutor.ExecutionContext)
    fun executeEmbeddedAction(embeddedUiId: String, actionType: String, actionValue: String)
    fun executeAction(action: Action)
    fun onPause(activity: Activity)
    fun onResume(activity: Activity)
}
