/*
 * Action that packs an input image id and its maximum width and height into one metadata object
 * when it is built. The three values are kept only inside that object and are not stored as
 * separate properties.
 */
package actions

import importmetadata.Lesson as InputImageImportMetadata
import app.action.select.BaseAction
import filters.ActionFilter

internal class InputImageImportAction(
    priority: Int,
    inputImageId: String,
    maxWidth: Int,
    maxHeight: Int,
    nextActionCandidates: List<Action>,
    filter: ActionFilter,
) : BaseAction(priority, nextActionCandidates, filter) {

    val inputImageImportMetadata = InputImageImportMetadata(
        inputId = inputImageId,
        maxWidth = maxWidth,
        maxHeight = maxHeight
    )

    override fun toString(): String {
        return "InputImageImportAction(" +
            "inputImageImportMetadata=$inputImageImportMetadata)"
    }
}
