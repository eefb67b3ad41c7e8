package io.fenteno.views.template.views

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.widget.ProgressBar

/**
 * An indeterminate gray spinner whose measure specs get the same min and max clamp; the bound
 * fields default to 0, which means no bound.
 */
internal class PLYProgressBar(context: Context) : ProgressBar(context) {

    var componentMinWidth = 0
    var componentMaxWidth = 0
    var componentMinHeight = 0
    var componentMaxHeight = 0

    /**
     * Indeterminate mode lets it spin without any progress value being set.
     */
    init {
        isIndeterminate = true
        indeterminateTintList = ColorStateList.valueOf(Color.GRAY)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val desiredWidth = MeasureSpec.getSize(widthMeasureSpec)
        val desiredHeight = MeasureSpec.getSize(heightMeasureSpec)

        // Let see if user has provided a max width, we should respect it
        var modifiedWidth = widthMeasureSpec
        // Max is applied before min, so the min wins on conflict. The incoming mode is kept in
        // both steps.
        if (componentMaxWidth > 0 && componentMaxWidth < MeasureSpec.getSize(modifiedWidth))
            modifiedWidth = MeasureSpec.makeMeasureSpec(componentMaxWidth, MeasureSpec.getMode(modifiedWidth))
        // We now want to check if we have a min width
        // if yes, we want to modify widthSpec
        if (componentMinWidth > 0 && componentMinWidth > MeasureSpec.getSize(modifiedWidth)) {
            modifiedWidth = MeasureSpec.makeMeasureSpec(componentMinWidth, MeasureSpec.getMode(widthMeasureSpec))
        }

        // ... Now we do the same for height
        var modifiedHeight = heightMeasureSpec
        if (componentMaxHeight > 0 && componentMaxHeight < MeasureSpec.getSize(modifiedHeight))
            modifiedHeight = MeasureSpec.makeMeasureSpec(componentMaxHeight, MeasureSpec.getMode(modifiedHeight))
        // We now want to check if we have a min height
        // if yes, we want to modify heightSpec
        if (componentMinHeight > 0 && componentMinHeight > MeasureSpec.getSize(modifiedHeight)) {
            modifiedHeight = MeasureSpec.makeMeasureSpec(componentMinHeight, MeasureSpec.getMode(heightMeasureSpec))
        }
        // Only the clamped specs reach ProgressBar's own measuring.
        super.onMeasure(modifiedWidth, modifiedHeight)
    }
}
