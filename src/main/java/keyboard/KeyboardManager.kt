package keyboard

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager

/**
 * Hides the soft keyboard of an activity once a page's action no longer needs it.
 */
class KeyboardManager {
    fun hideKeyboard(activity: Activity) {
        val windowToken = (activity.currentFocus ?: activity.window.decorView).windowToken
        val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(windowToken, 0)
    }
}
