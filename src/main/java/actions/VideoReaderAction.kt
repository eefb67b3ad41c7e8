/*
 * Defines an action that keeps a direct reference to a video reader view next to the standard
 * fields.
 */
package actions

import filters.ActionFilter
import app.action.select.BaseAction
import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikVideoReaderView

class VideoReaderAction(
    val view: SolleVikVideoReaderView,
    priority: Int,
    nextActionCandidates: List<Action>,
    filter: ActionFilter
) : BaseAction(priority, nextActionCandidates, filter)
