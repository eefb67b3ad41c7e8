/*
 * A LinearLayout that clamps the parent's measure specs to optional per-component bounds before
 * the normal linear measurement runs. Each bound of 0 or less is ignored, so all four default to
 * no constraint, and the bounds are read on every measure pass.
 */
package io.fenteno.views.template.views

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

internal class PLYStackLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
    ) : LinearLayout(context, null, defStyleAttr, defStyleRes) {

    var componentMinWidth: Int = 0
    var componentMaxWidth: Int = 0
    var componentMinHeight: Int = 0
    var componentMaxHeight: Int = 0

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val desiredWidth = MeasureSpec.getSize(widthMeasureSpec)
        val desiredHeight = MeasureSpec.getSize(heightMeasureSpec)

        // Max is applied before min, so min wins when they conflict: max 200 and min 300 on a 500
        // spec yields 200, then 300.
        var modifiedWidth = widthMeasureSpec
        if (componentMaxWidth > 0 && componentMaxWidth < MeasureSpec.getSize(modifiedWidth))
            modifiedWidth = MeasureSpec.makeMeasureSpec(componentMaxWidth, MeasureSpec.getMode(modifiedWidth))
        if (componentMinWidth > 0 && componentMinWidth > MeasureSpec.getSize(modifiedWidth)) {
            // The mode comes from the incoming spec, so EXACTLY or AT_MOST is kept while only the
            // size grows.
            modifiedWidth = MeasureSpec.makeMeasureSpec(componentMinWidth, MeasureSpec.getMode(widthMeasureSpec))
        }

        var modifiedHeight = heightMeasureSpec
        if (componentMaxHeight > 0 && componentMaxHeight < MeasureSpec.getSize(modifiedHeight))
            modifiedHeight = MeasureSpec.makeMeasureSpec(componentMaxHeight, MeasureSpec.getMode(modifiedHeight))
        if (componentMinHeight > 0 && componentMinHeight > MeasureSpec.getSize(modifiedHeight)) {
            modifiedHeight = MeasureSpec.makeMeasureSpec(componentMinHeight, MeasureSpec.getMode(heightMeasureSpec))
        }
        super.onMeasure(modifiedWidth, modifiedHeight)
    }
}
