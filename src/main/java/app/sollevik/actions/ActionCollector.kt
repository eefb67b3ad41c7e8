/*
 * Gathers the actions declared under a screen's metadata view, then appends one video-reader
 * action for each video-reader view in the tree. collectActions requires the metadata view and
 * walks its direct children, keeping only SolleVikActionView instances. Each action goes through
 * registerAction, which uses the two target sets to reject a second inject-input or visibility
 * action aimed at the same view id. The result keeps child order, with video readers last.
 */
package app.sollevik.actions

import filters.ConstantFilter as ReaderOptions
import actions.Action
import actions.InjectInputTextAction
import actions.SurveyVisibilityAction
import actions.VideoReaderAction
import android.view.View
import app.inflate.Views as ViewCollector
import com.ralvalor.android.sdk.dynamic_screen.R
import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikMetadataView
import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikVideoReaderView
import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikActionView

class ActionCollector {

    /**
     * Per-call scratch sets of view ids; HashSet.add returning false marks a duplicate target.
     */
    private val injectInputTargets = HashSet<Any>()
    private val showHideTargets = HashSet<Any>()

    private fun registerAction(action: Action) {
        // Action types other than these two are not checked and may share targets freely.
        when (action) {
            is InjectInputTextAction -> registerInjectInputAction(action)
            is SurveyVisibilityAction -> registerShowHideAction(action)
        }
    }

    private fun registerInjectInputAction(action: InjectInputTextAction) {
        if (!injectInputTargets.add(action.viewId)) {
            throw IllegalStateException(
                "Multiples InjectInputTextAction targeting the same ds_target is prohibited"
            )
        }
    }

    private fun registerShowHideAction(action: SurveyVisibilityAction) {
        if (!showHideTargets.add(action.viewId)) {
            throw IllegalStateException(
                "Multiples ShowHideWithInputsConditionsAction targeting the same ds_target is prohibited"
            )
        }
    }

    private fun toVideoReaderItem(view: SolleVikVideoReaderView): VideoReaderAction {
        return VideoReaderAction(view, view.id, emptyList(), ReaderOptions(true))
    }

    private fun findVideoReaders(view: View): List<VideoReaderAction> {
        return ViewCollector.collectViews(view, SolleVikVideoReaderView::class.java)
            .map { toVideoReaderItem(it) }
    }

    private fun findMetadataView(view: View): SolleVikMetadataView {
        // Android's findViewById searches the whole tree below rootView. When no view matches, an
        // IllegalStateException is thrown instead of returning an empty action list.
        return view.findViewById<SolleVikMetadataView>(R.id.ds_metadata_id)
            ?: throw IllegalStateException(
                "Cannot find SolleVikMetadataView with id R.id.ds_metadata_id: ${R.id.ds_metadata_id}"
            )
    }

    fun collectActions(rootView: View): List<Action> {
        val metadataView = findMetadataView(rootView)
        val actions = mutableListOf<Action>()
        // Clearing up front also discards ids left behind when an earlier call threw partway
        // through the loop.
        injectInputTargets.clear()
        showHideTargets.clear()
        // Only immediate children are inspected; action views nested deeper inside the metadata
        // view are not collected.
        for (index in 0 until metadataView.childCount) {
            val child = metadataView.getChildAt(index)
            if (child !is SolleVikActionView) continue
            val action = child.getAction()
            registerAction(action)
            actions += action
        }
        // Clearing again means the sets hold nothing between calls.
        injectInputTargets.clear()
        showHideTargets.clear()
        actions += findVideoReaders(rootView)
        return actions
    }
}
