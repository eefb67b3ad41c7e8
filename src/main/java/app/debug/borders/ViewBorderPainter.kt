/*
 * Gives TextView, ImageView and the SDK's video and corner views a translucent fill with a black
 * outline, which shows their bounds on screen. The tree walk visits each child of a group and
 * paints it if it matches. It then goes down into every child that is itself a ViewGroup.
 */
package app.debug.borders

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikCornerFrameLayout
import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikCornerLinearLayout
import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikCornerView
import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikVideoReaderView

// Paints a bordered, translucent background on known view types so their bounds become visible.
object ViewBorderPainter {

    private fun createBorderDrawable(colorString: String): Drawable {
        val gradientDrawable = GradientDrawable()
        // The stroke width of 1 is in pixels, so the outline stays thin at any screen density.
        gradientDrawable.setStroke(1, Color.BLACK)
        // Color.parseColor reads the string as #AARRGGBB, so the leading DD gives all four fills
        // the same partial transparency.
        gradientDrawable.setColor(Color.parseColor(colorString))
        return gradientDrawable
    }

    private fun applyBackground(view: View) {
        // The checks run in order, so any TextView subclass gets the first fill. A view that
        // matches no branch keeps its own background.
        if (view is TextView) {
            view.setBackground(createBorderDrawable("#DD009974"))
        } else if (view is ImageView) {
            view.setBackground(createBorderDrawable("#DD004AA0"))
        } else if (view is SolleVikVideoReaderView) {
            view.setBackground(createBorderDrawable("#DD068AD4"))
        } else if ((view is SolleVikCornerFrameLayout) || (view is SolleVikCornerLinearLayout) || (view is SolleVikCornerView)) {
            view.setBackground(createBorderDrawable("#DD980080"))
        }
    }

    // Walks the whole view hierarchy below the given group.
    fun applyBackgroundToTree(viewGroup: ViewGroup) {
        val childCount = viewGroup.childCount
        // Only the children are painted, never the group passed in, so a caller's root view keeps
        // its background.
        for (i in 0 until childCount) {
            val childAt = viewGroup.getChildAt(i)
            applyBackground(childAt)
            // Each child is painted before its own children, so the walk goes depth first.
            if (childAt is ViewGroup) {
                applyBackgroundToTree(childAt)
            }
        }
    }
}
