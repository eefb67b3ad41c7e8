/*
 * Keeps one shared translucent gray ColorDrawable and exposes attach, detach, show and hide
 * callbacks that take a View.
 */
package ui.overlay

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View

object ViewDimOverlay {
    private val dimColor = Color.parseColor("#33888888")
    private val dimDrawable = ColorDrawable(dimColor)

    fun onAttach(view: View) {

    }

    fun onDetach(view: View) {

    }

    fun onShow(view: View) {
    }

    fun onHide(view: View) {

    }
}
