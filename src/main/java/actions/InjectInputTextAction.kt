package actions

import android.widget.TextView
import app.action.select.BaseAction
import preferences.InputStore
import filters.ActionFilter

internal class InjectInputTextAction(
    priority: Int,
    nextActionCandidates: List<Action>,
    filter: ActionFilter,
) : BaseAction(priority, nextActionCandidates, filter) {
    /**
     * The view's first text is kept as the template, so each call substitutes from the original
     * tokens and updated inputs replace older values.
     */
    private var defaultText: String? = null

    fun injectInputTexts(textView: TextView, inputInternalManager: InputStore) {
        if (defaultText == null) {
            defaultText = textView.text.toString()
        }
        var text = defaultText!!
        for (textInputKey in inputInternalManager.inputTextIds) {
            // For example, key "name" becomes "[INPUT_TEXT_ID:name]".
            val actionKeyToFind = INPUT_TEXT_ID_PLACEHOLDER.replace(KEY_PLACE_HOLDER, textInputKey)
            if (text.contains(actionKeyToFind)) {
                val value = inputInternalManager.getTextInput(textInputKey)
                // A key with no stored value leaves its token visible.
                if (value != null) {
                    text = text.replace(actionKeyToFind, value)
                }
            }
        }
        textView.text = text
    }

    override fun toString(): String {
        return "InjectInputTextAction(defaultText=$defaultText)"
    }

    companion object {
        private const val INPUT_TEXT_ID_PLACEHOLDER = "[INPUT_TEXT_ID:%s]"
        private const val KEY_PLACE_HOLDER = "%s"
    }
}
