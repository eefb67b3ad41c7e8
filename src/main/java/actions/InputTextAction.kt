/*
 * Binds an EditText to a text input in InputStore and enforces optional minimum and maximum
 * lengths, where 0 means no limit. The length settings are checked when the action is built, and a
 * bad combination throws. While the user types, a valid value is stored and an invalid one is
 * stored as null, with an error shown on the field.
 */
package actions

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import app.action.select.BaseAction
import preferences.InputStore
import filters.ActionFilter

internal class InputTextAction(
    priority: Int,
    private val inputTextId: String,
    private val inputTextMinLength: Int,
    private val inputTextMaxLength: Int,
    private val inputTextMinError: String?,
    private val inputTextMaxError: String?,
    nextActionCandidates: List<Action>,
    filter: ActionFilter,
) : BaseAction(priority, nextActionCandidates, filter) {
    /**
     * Once the minimum length has been reached, shortening the text again shows the minimum error;
     * before that point no error appears, so the field does not complain while the user is still
     * typing. The flag lives on the action and is shared by every EditText bound to it.
     */
    private var inputTextMinLengthReached = false

    /**
     * check() throws IllegalStateException on a bad setup; for example, min 5 with max 3 fails,
     * while min 5 with max 0 passes because 0 means unbounded.
     */
    init {
        validateMinLength()
        validateMaxLength()
        checkMinError()
        checkMaxError()
    }

    private fun checkMaxError() {
        if (inputTextMaxLength > 0) {
            check(!(inputTextMaxError == null || inputTextMaxError.isEmpty())) { "InputTextMaxError must not be null or empty because InputTextMaxLength is set" }
        }
    }

    /**
     * This repeats the min-greater-than-max test from validateMinLength, which runs first and so
     * supplies the message actually thrown.
     */
    private fun validateMaxLength() {
        check(inputTextMaxLength >= 0) { "InputTextMaxLength must not be negative" }
        check(!(inputTextMaxLength != 0 && inputTextMinLength > inputTextMaxLength)) { "InputTextMaxLength must not be smaller than InputTextMinLength" }
    }

    private fun checkMinError() {
        if (inputTextMinLength > 0) {
            check(!(inputTextMinError == null || inputTextMinError.isEmpty())) { "InputTextMinError must not be null or empty because InputTextMinLength is set" }
        }
    }

    private fun validateMinLength() {
        check(inputTextMinLength >= 0) { "InputTextMinLength must not be negative" }
        check(!(inputTextMaxLength != 0 && inputTextMinLength > inputTextMaxLength)) { "InputTextMinLength must not be greater than InputTextMaxLength" }
    }

    fun bindEditText(editText: EditText, inputManager: InputStore) {
        editText.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                    // nothing to do
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    // nothing to do
                }

                // With min 3 and max 10: "ab" stores null and shows no error; "abc" marks the
                // minimum as reached and stores "abc"; deleting back to "ab" shows the minimum
                // error and stores null; 11 characters show the maximum error and store null.
                override fun afterTextChanged(s: Editable) {
                    val str = s.toString()
                    var ok = true
                    if (inputTextMinLength != 0) {
                        if (str.length >= inputTextMinLength) {
                            inputTextMinLengthReached = true
                        }
                        if (str.length < inputTextMinLength) {
                            ok = false
                            if (inputTextMinLengthReached) {
                                editText.error = inputTextMinError
                            }
                        }
                    }
                    if (inputTextMaxLength != 0 && str.length > inputTextMaxLength) {
                        ok = false
                        editText.error = inputTextMaxError
                    }
                    // The error is cleared only when both limits pass; otherwise null is stored so
                    // that readers of InputStore see no valid value.
                    if (ok) {
                        editText.error = null
                        inputManager.setTextInput(inputTextId, str)
                    } else {
                        inputManager.setTextInput(inputTextId, null)
                    }
                }
            },
        )
        // This is set after the watcher is attached, so the restored value is checked and stored
        // again right away.
        editText.setText(inputManager.getTextInput(inputTextId))
    }

    override fun toString(): String {
        return "InputTextAction(" +
            "inputTextId='$inputTextId', " +
            "inputTextMinLength=$inputTextMinLength, " +
            "inputTextMaxLength=$inputTextMaxLength, " +
            "inputTextMinError=$inputTextMinError, " +
            "inputTextMaxError=$inputTextMaxError, " +
            "inputTextMinLengthReached=$inputTextMinLengthReached)"
    }
}
