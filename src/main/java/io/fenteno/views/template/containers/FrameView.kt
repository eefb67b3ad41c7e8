/*
 * Stacks a frame's components on top of each other in one layout, placing each with a
 * ConstraintSet. setup waits for the frame's first layout, then rebuilds every child: each one is
 * pinned to the parent edges by its hAlign and vAlign and sized through ComponentLayoutUtils. It
 * also gets min and max bounds, an optional aspect ratio and its alpha. draw later reapplies only
 * the alphas, matching children to components by index.
 */
package io.fenteno.views.template.containers

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.GONE
import androidx.constraintlayout.widget.ConstraintSet.MATCH_CONSTRAINT
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP
import androidx.constraintlayout.widget.ConstraintSet.VISIBLE
import androidx.constraintlayout.widget.ConstraintSet.WRAP_CONTENT
import io.fenteno.views.layout.ComponentLayoutUtils
import io.fenteno.common.getDeviceType
import io.fenteno.views.template.FentenoView
import io.fenteno.views.template.models.Component
import io.fenteno.views.template.models.Frame
import io.fenteno.views.template.models.Image
import io.fenteno.views.template.models.Stack
import io.fenteno.views.template.models.Video
import io.fenteno.views.template.views.PLYFrameLayout

internal class FrameView(
    override val context: Context,
    override val component: Frame
) : ContainerView<Frame>(context, component) {

    override val view: PLYFrameLayout = PLYFrameLayout(context)

    /**
     * Child index i is taken to be component i, which matches the order in which setup adds them.
     */
    override fun draw() {
        super.draw()
        view.post {
            val constraints = ConstraintSet()
            constraints.clone(view)
            component.components().forEachIndexed { index, component ->
                view.getChildAt(index)?.let { childView ->
                    val alpha = component.style().alpha ?: 1.0f
                    constraints.setAlpha(childView.id, alpha)
                }
            }
            constraints.applyTo(view)
        }
    }

    override fun setup(parent: ViewGroup) {
        super.setup(parent)
        if (getDeviceType(context) == "TV") {
            // ContainerView.setup turned clipping off on TV; a frame that starts with an image or
            // video clips again.
            if (component.components().firstOrNull() is Image || component.components().firstOrNull() is Video) {
                view.clipChildren = true
            }
        }
        view.setParams(componentMinWidth, componentMaxWidth, componentMinHeight, componentMaxHeight)

        // This is posted so the frame has been laid out; view.width and measuredHeight drive the
        // size choices below. All views and their wrappers are removed and rebuilt, so a repeated
        // setup does not stack duplicates.
        view.post {
            val constraints = ConstraintSet()
            constraints.clone(view)
            view.removeAllViews()
            children.clear()
            component.components().forEachIndexed { index, component ->
                ComponentLayoutUtils
                    .getComponentView(view, component)
                    ?.let { childView ->
                        if (childView.componentView.id == View.NO_ID) {
                            childView.componentView.id = View.generateViewId()
                        }
                        addChild(childView, null)
                        val newChild = childView.componentView
                        // horizontal alignment
                        when (component.style().hAlign) {
                            "leading" -> {
                                // Only the start edge is pinned, so the child sits at the left and
                                // falls back to its content width.
                                constraints.connect(newChild.id, START, PARENT_ID, START)
                                constraints.constrainWidth(newChild.id, ComponentLayoutUtils.computeWidth(newChild, component.style().width ?: component.style().maxWidth, WRAP_CONTENT))
                            }
                            "trailing" -> {
                                constraints.connect(newChild.id, END, PARENT_ID, END)
                                constraints.constrainWidth(newChild.id, ComponentLayoutUtils.computeWidth(newChild, component.style().width ?: component.style().maxWidth, WRAP_CONTENT))
                            }
                            "center", "middle" -> {
                                // With both edges pinned and a wrap-content width, the child is
                                // centred horizontally.
                                constraints.connect(newChild.id, START, PARENT_ID, START)
                                constraints.connect(newChild.id, END, PARENT_ID, END)
                                constraints.constrainWidth(newChild.id, ComponentLayoutUtils.computeWidth(newChild, component.style().width ?: component.style().maxWidth, WRAP_CONTENT))
                            }
                            else -> {
                                // The child stretches between both edges unless the frame has no
                                // style width and no laid-out width yet. For example, a null width
                                // with view.width of 0 gives WRAP_CONTENT, while view.width of 320
                                // gives MATCH_CONSTRAINT.
                                constraints.connect(newChild.id, START, PARENT_ID, START)
                                constraints.connect(newChild.id, END, PARENT_ID, END)
                                constraints.constrainWidth(newChild.id, ComponentLayoutUtils.computeWidth(newChild, component.style().width ?: component.style().maxWidth, if(this.component.style().width == null && view.width <= 0) WRAP_CONTENT else MATCH_CONSTRAINT))
                            }
                        }
                        // vertical alignment
                        when (component.style().vAlign) {
                            "top" -> {
                                constraints.connect(newChild.id, TOP, PARENT_ID, TOP)
                                constraints.constrainHeight(newChild.id, ComponentLayoutUtils.computeHeight(newChild, component.style().height ?: component.style().maxHeight, WRAP_CONTENT, view.measuredHeight))
                            }
                            "bottom" -> {
                                // Only the bottom edge is pinned, so the child hugs the bottom at
                                // its content height.
                                constraints.connect(newChild.id, BOTTOM, PARENT_ID, BOTTOM)
                                constraints.constrainHeight(newChild.id, ComponentLayoutUtils.computeHeight(newChild, component.style().height ?: component.style().maxHeight, WRAP_CONTENT, view.measuredHeight))
                            }
                            "center", "middle" -> {
                                constraints.connect(newChild.id, TOP, PARENT_ID, TOP)
                                constraints.connect(newChild.id, BOTTOM, PARENT_ID, BOTTOM)
                                constraints.constrainHeight(newChild.id, ComponentLayoutUtils.computeHeight(newChild, component.style().height ?: component.style().maxHeight, WRAP_CONTENT, view.measuredHeight))
                            }
                            else -> {
                                constraints.connect(newChild.id, TOP, PARENT_ID, TOP)
                                constraints.connect(newChild.id, BOTTOM, PARENT_ID, BOTTOM)
                                // The child fills the height when the frame has a fixed height or
                                // is an image or video. A stack fills it only once the frame has a
                                // measured height; anything else wraps.
                                val valueMatchContraint =  if (this.component.style().height != null || component is Image || component is Video || (component is Stack && view.measuredHeight > 0)) MATCH_CONSTRAINT else WRAP_CONTENT
                                constraints.constrainHeight(newChild.id, ComponentLayoutUtils.computeHeight(newChild, component.style().height ?: component.style().maxHeight, valueMatchContraint, view.measuredHeight))
                            }
                        }
                        // The child view's own minimum size becomes a constraint minimum.
                        constraints.constrainMinWidth(childView.componentView.id, childView.componentView.minimumWidth)
                        // A max of 0 or less means no cap, so no max constraint is set.
                        if (childView.componentMaxWidth > 0) {
                            constraints.constrainMaxWidth(childView.componentView.id, childView.componentMaxWidth)
                        }
                        constraints.constrainMinHeight(childView.componentView.id, childView.componentView.minimumHeight)
                        if (childView.componentMaxHeight > 0) {
                            constraints.constrainMaxHeight(childView.componentView.id, childView.componentMaxHeight)
                        }
                        component.style().proportion?.takeIf { it > 0.0 }?.let {
                            // The ratio is width to height; a proportion of 1.5 gives "1.5:1", so
                            // a 300 wide child is 200 high.
                            constraints.setDimensionRatio(childView.componentView.id, String.format("%s:1", it.toString()))
                        }
                        constraints.setAlpha(childView.componentView.id, component.style().alpha ?: 1f)
                        // An alpha of 0 makes the child GONE, so it takes no space; a null alpha
                        // counts as 1.0 and stays VISIBLE.
                        constraints.setVisibility(childView.componentView.id, if (component.style().alpha ?: 1.0f == 0f) GONE else VISIBLE)
                    }
            }
            // All rules go into one applyTo after the loop, so every child is placed in a single
            // pass.
            constraints.applyTo(view)
        }
    }
}
