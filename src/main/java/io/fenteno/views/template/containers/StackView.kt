/*
 * Builds and sizes an Android stack container for a Stack model. setup picks vertical or
 * horizontal orientation from the model type and derives the stack's gravity. In a posted message
 * it then clears and rebuilds one FrameLayout wrapper per child component, giving each wrapper
 * LinearLayout weight or a fixed size, and each non-separator child FrameLayout params with its
 * own gravity. A second posted message reapplies the wrapper weights once the rebuild has run.
 * applyDimensionsConstraints walks the registered children and pairs each with the wrapper at the
 * same index to apply proportion, max and min sizes.
 */
package io.fenteno.views.template.containers

import android.content.Context
import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import utils.extensions.dimensions.views.computeHeight
import utils.extensions.dimensions.views.computeWidth
import utils.extensions.dimensions.views.getComponentView
import utils.extensions.dimensions.views.getProperDimensions
import io.fenteno.common.getDeviceType
import io.fenteno.views.template.FentenoView
import io.fenteno.views.template.models.Carousel
import io.fenteno.views.template.models.Component
import io.fenteno.views.template.models.Frame
import io.fenteno.views.template.models.Image
import io.fenteno.views.template.models.Lottie
import io.fenteno.views.template.models.Scroll
import io.fenteno.views.template.models.Separator
import io.fenteno.views.template.models.Spacer
import io.fenteno.views.template.models.Stack
import io.fenteno.views.template.models.Video
import io.fenteno.views.template.views.PLYStackLayout
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * Renders a Stack model through a PLYStackLayout whose children are FrameLayout wrappers, one per
 * rendered child component; applyDimensionsConstraints only has work to do after setup's posted
 * rebuild has registered children.
 */
class StackView constructor(override val context: Context, override val component: Stack) :
        ContainerView(context, component) {

    /**
     * The stack layout itself; its orientation decides whether weights and fixed sizes act on
     * wrapper height or on wrapper width.
     */
    override val view: PLYStackLayout = PLYStackLayout(context)

    override fun applyDimensionsConstraints() {
        // Determine the available height and width
        val rect = Rect()
        // Fills rect with the visible part of the window, which caps every child's max and min
        // resolution below; the rect can be empty, hence the zero checks that follow.
        view.getWindowVisibleDisplayFrame(rect)

        var maxHeight = abs(rect.bottom - rect.top)
        var maxWidth = abs(rect.right - rect.left)

        // With an empty visible frame the stack's own measured size stands in as the limit, so
        // values resolved against it are relative to the stack rather than the window.
        if (maxHeight == 0) {
            maxHeight = view.measuredHeight
        }

        if (maxWidth == 0) {
            maxWidth = view.measuredWidth
        }

        // Wrappers are looked up by the same index as the registered children. A missing wrapper, where
        // getChildAt returns null, is skipped.
        children.forEachIndexed { index, registered ->
            val styled = registered.component
            val childLayout = view.getChildAt(index) as FrameLayout?
            childLayout?.let {
                val childView = children[index]
                // A missing proportion becomes 0.0, which skips the proportional sizing entirely
                // and leaves only the max and min limits.
                val p = styled.style().proportion ?: 0.0
                if (p > 0)
                {
                    if (view.orientation == LinearLayout.VERTICAL)
                    {
                        // Height is the stack's measured width divided by the proportion, e.g.
                        // width 1000 and proportion 2.0 give a fixed height of 500; weight is
                        // cleared so LinearLayout does not redistribute that height.
                        val height = (view.measuredWidth / p).roundToInt()
                        val lp = (childLayout.layoutParams as LinearLayout.LayoutParams).apply {
                            this.height = height
                            this.weight = 0f
                        }
                        childLayout.layoutParams = lp
                    }
                    else
                    {
                        // The same rule across the other axis: the width comes from the stack's
                        // measured height multiplied by the proportion.
                        val width = (view.measuredHeight * p).roundToInt()
                        val lp = (childLayout.layoutParams as LinearLayout.LayoutParams).apply {
                            this.width = width
                            this.weight = 0f
                        }
                        childLayout.layoutParams = lp
                    }
                }

                // Each style limit is resolved against the extent of its own axis, widths against
                // maxWidth and heights against maxHeight.
                val maxWidthValue = childLayout.getProperDimensions(styled.style().maxWidth, maxWidth)
                val minWidthValue = childLayout.getProperDimensions(styled.style().minWidth, maxWidth)
                val maxHeightValue = childLayout.getProperDimensions(styled.style().maxHeight, maxHeight)
                val minHeightValue = childLayout.getProperDimensions(styled.style().minHeight, maxHeight)

                // Limit the width if it exceeds the maximum
                if (maxWidthValue > 0
                    && childLayout.measuredWidth > maxWidthValue
                ) {
                    val lp = (childLayout.layoutParams as LinearLayout.LayoutParams).apply {
                        // Set a specific width value
                        this.width = maxWidthValue
                        // Weight is cleared only when width is the stack's main axis, because only
                        // there would weight override the fixed width.
                        if (view.orientation == LinearLayout.HORIZONTAL)
                        {
                            this.weight = 0f
                        }
                    }

                    // Set the new LayoutParams to the child layout
                    childLayout.layoutParams = lp
                }

                // Limit the height if it exceeds the maximum
                if (maxHeightValue > 0
                    && childLayout.measuredHeight > maxHeightValue
                ) {
                    val lp = (childLayout.layoutParams as LinearLayout.LayoutParams).apply {
                        // Set a specific height value
                        this.height = maxHeightValue
                        // Same reasoning as for width: in a vertical stack weight sizes height, so
                        // it must go for the fixed height to hold.
                        if (view.orientation == LinearLayout.VERTICAL)
                        {
                            this.weight = 0f
                        }
                    }

                    // Set the new LayoutParams to the child layout
                    childLayout.layoutParams = lp
                }

                // The minimums are set on every pass, even when they resolve to zero, so a
                // previously set minimum is replaced each time.
                childLayout.minimumHeight = minHeightValue
                childLayout.minimumWidth = minWidthValue
            }
        }
    }

    /**
     * Maps a child's hAlign and vAlign to FrameLayout gravity; unknown or missing values fall back
     * to centred on that axis, e.g. "leading" with no vAlign gives START combined with
     * CENTER_VERTICAL.
     */
    fun getGravityOfComponent(component: Component): Int {
        val hBitMask = when (component.style().hAlign) {
            "center", "middle" -> Gravity.CENTER_HORIZONTAL
            "leading" -> Gravity.START
            "trailing" -> Gravity.END
            else -> Gravity.CENTER_HORIZONTAL
        }

        val vBitMask = when (component.style().vAlign) {
            "center", "middle" -> Gravity.CENTER_VERTICAL
            "top" -> Gravity.TOP
            "bottom" -> Gravity.BOTTOM
            else -> Gravity.CENTER_VERTICAL
        }

        // The horizontal and vertical gravity constants use separate bits, so xor combines them
        // the same way or would.
        return hBitMask xor vBitMask
    }

    override fun setup(parent: ViewGroup) {
        super.setup(parent)

        // Copies the size limits held by ContainerView onto the layout so the layout can read them
        // itself.
        view.componentMinWidth = componentMinWidth
        view.componentMaxWidth = componentMaxWidth
        view.componentMinHeight = componentMinHeight
        view.componentMaxHeight = componentMaxHeight

        // Any type other than "vstack" yields a horizontal stack.
        view.orientation = if (component.type == "vstack") {
            LinearLayout.VERTICAL
        } else {
            LinearLayout.HORIZONTAL
        }

        if (view.orientation == LinearLayout.VERTICAL) {
            view.tag = "vstack"
        } else {
            view.tag = "hstack"
        }

        // If hAlign is not provided it depends of the stack type
        val horizontalGravity =
            when (component.style().hAlign) {
            "center", "middle" -> Gravity.CENTER_HORIZONTAL
            "leading" -> Gravity.START
            "trailing" -> Gravity.END
            else -> {
                // Defaults differ by stack type: a vstack centres its children horizontally, an
                // hstack starts them at the leading edge.
                if (component.type == "vstack") {
                    Gravity.CENTER_HORIZONTAL
                } else {
                    Gravity.START
                }
            }
        }

        // If vAlign is not provided it depends of the stack type
        var verticalGravity = when (component.style().vAlign) {
            "center", "middle" -> Gravity.CENTER_VERTICAL
            "top" -> Gravity.TOP
            "bottom" -> Gravity.BOTTOM
            else -> {
                if (component.type == "hstack") {
                    Gravity.CENTER_VERTICAL
                } else {
                    // For a vstack without vAlign, the vertical slot takes START when the
                    // horizontal gravity is centred, otherwise it reuses the horizontal gravity
                    // value.
                    if (horizontalGravity == Gravity.CENTER_HORIZONTAL) {
                        Gravity.START
                    } else {
                        horizontalGravity
                    }
                }
            }
        }

        // Define linear gravity
        view.gravity = horizontalGravity xor verticalGravity
        // Each axis is also stored separately on the layout, besides the combined gravity above.
        view.horizontalGravity = horizontalGravity
        view.verticalGravity = verticalGravity

        // Rebuild the children on the UI thread
        view.post {
            // The stack and its child list are cleared first, so running setup again rebuilds the
            // wrappers rather than appending more.
            view.removeAllViews()
            children.clear()

            // Inside this loop component is the child model, while this.component is the stack
            // model.
            component.components().forEachIndexed { index, component ->

                // Wrapper of the child view
                val componentWrapper = FrameLayout(context)
                // The wrapper always gets a fresh generated id; the child view keeps any id it
                // already has and only gets a generated one when it has none.
                componentWrapper.id = View.generateViewId()

                // A child whose view cannot be built is skipped; nothing is wrapped or registered
                // for it.
                getComponentView(componentWrapper, component)?.let { childView ->

                    if (childView.componentView.id == View.NO_ID) {
                        childView.componentView.id = View.generateViewId()
                    }

                    // On TV devices the wrapper stops clipping non-image children, so they may
                    // draw outside the wrapper's bounds.
                    if (this.context.getDeviceType() == "TV"
                        && component !is Image
                    ) {
                        componentWrapper.clipChildren = false
                    }

                    // Register state
                    childView.updateState(this.component.state) // Store Stack state

                    // Add the child view to its wrapper
                    componentWrapper.addView(childView.componentView)
                    addChild(childView, componentWrapper)

                    if (view.orientation == LinearLayout.VERTICAL) {
                        // Counts height-less children across the whole stack model; the same count
                        // feeds the weight rule for every child.
                        val numberOfChildWithoutHeight =
                            this.component.components().filter { !it.hasHeight() }.size

                        val (height, weight) = if (shouldTakeRemainingSpaceVertically(
                                childView,
                                component,
                                numberOfChildWithoutHeight)
                        ) {
                            // Zero height with weight 1 lets LinearLayout hand this wrapper the
                            // space left over after fixed-size siblings; -1 below is MATCH_PARENT
                            // for the width.
                            0 to 1f
                        } else {
                            componentWrapper.computeHeight(component.style().height) to 0f
                        }

                        componentWrapper.layoutParams = LinearLayout.LayoutParams(-1, height, weight)

                        // Compute children width and height if needed
                        if (component !is Separator) {
                            // The child's own params are set in a later message, after the wrapper
                            // has its LinearLayout params; a child that fills the remaining space
                            // gets MATCH_PARENT height inside its wrapper.
                            componentWrapper.post {
                                val viewHeight =
                                    if (shouldTakeRemainingSpaceVertically(
                                            childView = childView,
                                            child = component,
                                            numberOfChildWithoutHeight = numberOfChildWithoutHeight
                                        )
                                    ) ViewGroup.LayoutParams.MATCH_PARENT
                                    else childView.componentView.computeHeight(component.style().height)

                                childView.componentView.layoutParams = FrameLayout.LayoutParams(
                                    componentWrapper.computeWidth(component.style().width, if (component.style().hAlign != null)
                                        ViewGroup.LayoutParams.WRAP_CONTENT else ViewGroup.LayoutParams.MATCH_PARENT),
                                    viewHeight,
                                    getGravityOfComponent(component)
                                )
                            }
                        }
                    } else {
                        val numberOfChildWithoutWidth =
                            this.component.components().filter { !it.hasWidth() }.size

                        // Only the last child in the model counts as last, so in an hstack where
                        // no child has a width, e.g. three of them, only the third gets weight 1.
                        val isLast = index == this.component.components().lastIndex
                        val (width, weight) = if (takeRemainingSpaceHorizontally(component, numberOfChildWithoutWidth, isLast)) {
                            0 to 1f
                        } else {
                            componentWrapper.computeWidth(component.style().width) to 0f
                        }

                        // Zero width with weight 1 lets the wrapper absorb leftover horizontal
                        // space; height is MATCH_PARENT (-1).
                        componentWrapper.layoutParams = LinearLayout.LayoutParams(width, -1, weight)

                        // Compute children width and height if needed
                        if (component !is Separator) {
                            val measureInParent =
                                weight == 1f // If takeRemainingSpaceHorizontally if false, children must be able to manage their width
                            childView.componentView.layoutParams = FrameLayout.LayoutParams(
                                componentWrapper.computeWidth(component.style().width, if (measureInParent)
                                    ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT),
                                componentWrapper.computeHeight(component.style().height, ViewGroup.LayoutParams.MATCH_PARENT),
                                getGravityOfComponent(component)
                            )
                        }
                    }
                }
            }

            // Queued behind the rebuild, this pass recomputes weight and main-axis size for each
            // wrapper and writes them into the wrapper's existing params, leaving its other fields
            // as they were.
            view.post {
                children.forEachIndexed { index, registered ->
                    val component = registered.component
                    // Expects a FrameLayout wrapper at the same index as each registered child.
                    val componentWrapper = view.getChildAt(index) as FrameLayout

                    val childView = children[index]
                    if (view.orientation == LinearLayout.VERTICAL) {
                        val lp = componentWrapper.layoutParams as LinearLayout.LayoutParams
                        // Define view height and weight based on size property
                        val numberOfChildWithoutHeight = this.component.components().filter { !it.hasHeight() }.size

                        val (height, weight) = if (shouldTakeRemainingSpaceVertically(
                                childView = childView,
                                child = component,
                                numberOfChildWithoutHeight = numberOfChildWithoutHeight
                            )
                        ) {
                            0 to 1f
                        } else {
                            componentWrapper.computeHeight(component.style().height) to 0f
                        }

                        lp.weight = weight
                        lp.height = height

                        componentWrapper.layoutParams = lp
                    } else {
                        val lp = componentWrapper.layoutParams as LinearLayout.LayoutParams

                        val numberOfChildWithoutWidth =
                            this.component.components().filter { !it.hasWidth() }.size

                        // Compute Width
                        val isLast = this.component.components().lastOrNull() === component
                        val (width, weight) = if (takeRemainingSpaceHorizontally(component, numberOfChildWithoutWidth, isLast)) {
                            0 to 1f
                        } else {
                            componentWrapper.computeWidth(component.style().width) to 0f
                        }

                        lp.weight = weight
                        lp.width = width

                        componentWrapper.layoutParams = lp
                    }
                }
            }
        }
    }

    /**
     * True for a height-less child when it is the only height-less child, asks to expand, is an
     * image, video, Lottie, carousel or scroll view, is a spacer, or is a frame whose first
     * component is an image or video. It stays false whenever the stack's own vAlign is center or
     * middle, so centring is not defeated by a filling child.
     */
    fun shouldTakeRemainingSpaceVertically(
        childView: FentenoView<out Component>,
        child: Component,
        numberOfChildWithoutHeight: Int
    ): Boolean {
        return ((numberOfChildWithoutHeight == 1 // Only one child without height
                || (child.expandToFill == true // Or expandToFill == true
                || child is Image || child is Video || child is Lottie // Or image / video or lottie
                || child is Carousel // Or carousel
                || child is Scroll // Or scrollview
                || child is Spacer && !child.hasHeight())) // The only a spacer with no height is expandable
                || (child is Frame && (childView as FrameView).let { frameView ->
            frameView.children.firstOrNull()
            // childView must be a FrameView for a Frame model, as the cast above requires; only
            // the frame model's first component is checked here.
            val firstComponent = child.components().firstOrNull()
            firstComponent is Image || firstComponent is Video // Or frame around an image or video
        })
                )
                && !child.hasHeight() // Height must be equal to auto
                && (this.component.style().vAlign != "center" && this.component.style().vAlign != "middle") // Center children if needed
    }

    /**
     * True only for a width-less child that is the single width-less child, asks to expand, or is
     * last; e.g. one width-less child among fixed-width siblings takes the remaining width
     * wherever it sits.
     */
    fun takeRemainingSpaceHorizontally(
        childComponent: Component,
        numberOfChildWithoutWidth: Int,
        isLast: Boolean
    ): Boolean {
        return ((numberOfChildWithoutWidth == 1 // If there is only one 
                || childComponent.expandToFill == true
                || (isLast)) // Take all remaining space if last
                && !childComponent.hasWidth()) // Width must be equal to auto
    }
}
