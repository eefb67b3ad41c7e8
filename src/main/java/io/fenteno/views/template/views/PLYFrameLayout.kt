package io.fenteno.views.template.views

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * Measure specs are clamped to optional min and max bounds before the children are measured; a
 * bound of 0 or less is ignored.
 */
internal class PLYFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
    ) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    var componentMinWidth = 0
    var componentMaxWidth = 0
    var componentMinHeight = 0
    var componentMaxHeight = 0

    /**
     * This only stores the bounds and does not request a new layout, so they apply from the next
     * measure pass.
     */
    fun setParams(componentMinWidth: Int, componentMaxWidth: Int, componentMinHeight: Int, componentMaxHeight: Int) {
        this.componentMinWidth = componentMinWidth
        this.componentMaxWidth = componentMaxWidth
        this.componentMinHeight = componentMinHeight
        this.componentMaxHeight = componentMaxHeight
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val desiredWidth = MeasureSpec.getSize(widthMeasureSpec)
        val desiredHeight = MeasureSpec.getSize(heightMeasureSpec)

        // Let see if user has provided a max width, we should respect it
        var modifiedWidth = widthMeasureSpec
        // Max is applied before min, so when they conflict the min wins. With an incoming size of
        // 500, max 200 and min 300, the spec becomes 200 and then 300.
        if (componentMaxWidth > 0 && componentMaxWidth < MeasureSpec.getSize(modifiedWidth)) {
            modifiedWidth = MeasureSpec.makeMeasureSpec(
                componentMaxWidth,
                MeasureSpec.getMode(modifiedWidth)
            )
        }
        // We now want to check if we have a min width
        // if yes, we want to modify widthSpec
        if (componentMinWidth > 0 && componentMinWidth > MeasureSpec.getSize(modifiedWidth)) {
            // The mode of the incoming spec is kept. Under UNSPECIFIED (size 0) the min raises the
            // size but the mode stays UNSPECIFIED.
            modifiedWidth = MeasureSpec.makeMeasureSpec(
                componentMinWidth,
                MeasureSpec.getMode(widthMeasureSpec)
            )
        }

        // ... Now we do the same for height
        var modifiedHeight = heightMeasureSpec
        if (componentMaxHeight > 0 && componentMaxHeight < MeasureSpec.getSize(modifiedHeight)) {
            modifiedHeight = MeasureSpec.makeMeasureSpec(
                componentMaxHeight,
                MeasureSpec.getMode(modifiedHeight)
            )
        }
        // We now want to check if we have a min height
        // if yes, we want to modify heightSpec
        if (componentMinHeight > 0 && componentMinHeight > MeasureSpec.getSize(modifiedHeight)) {
            modifiedHeight = MeasureSpec.makeMeasureSpec(
                componentMinHeight,
                MeasureSpec.getMode(heightMeasureSpec)
            )
        }
        // After this we apply those sizes to our children
        super.onMeasure(modifiedWidth, modifiedHeight)
    }
}
