package com.ralvalor.android.metronome.metronome_feature.internal

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.AppCompatEditText

class ClearFocusEditText(
    context: Context, attrs: AttributeSet?
) : AppCompatEditText(context, attrs) {

    private fun clearFocusAfterEnter() {
        clearFocus()
    }

    private fun clearFocusAfterBack() {
        clearFocus()
    }

    override fun onEditorAction(actionCode: Int) {
        super.onEditorAction(actionCode)

        if (actionCode == EditorInfo.IME_ACTION_DONE) {
            postDelayed({
                clearFocusAfterEnter()
            }, 100)
        }
    }

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            postDelayed({
                clearFocusAfterBack()
            }, 100)
        }
        return super.onKeyPreIme(keyCode, event)
    }


}
