/*
 * Shows one child component inside a scroll view: a NestedScrollView for vertical direction,
 * otherwise a HorizontalScrollView. Scroll bars are hidden, and fillViewport lets short content
 * still fill the viewport. The child is built in a posted block, with an empty Frame when the
 * model has none. It is added only when its root is a ViewGroup, and it gets layout params that
 * let it grow along the scrolling axis.
 */
package io.fenteno.views.template.containers

import android.content.Context
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import androidx.core.widget.NestedScrollView
import io.fenteno.views.layout.ComponentLayoutUtils
import io.fenteno.common.getScreenHeight
import io.fenteno.ext.Direction
import io.fenteno.views.template.FentenoView
import io.fenteno.views.template.models.Component
import io.fenteno.views.template.models.Frame
import io.fenteno.views.template.models.Scroll

internal class ScrollContainerView(
    override val context: Context,
    direction: Direction,
    override val component: Scroll
) : ContainerView<Scroll>(context, component) {

    /**
     * Both scroll classes extend FrameLayout, so one field type can hold either one.
     */
    override val view: FrameLayout = when (direction) {
        Direction.vertical -> NestedScrollView(context)
        else -> HorizontalScrollView(context)
    }

    override fun setup(parent: ViewGroup) {
        super.setup(parent)
        // The style width and height win; either one left unset makes the scroll view match its
        // parent.
        view.layoutParams = ViewGroup.LayoutParams(
            ComponentLayoutUtils.computeWidth(view, component.style().width, MATCH_PARENT),
            ComponentLayoutUtils.computeHeight(view, component.style().height, MATCH_PARENT)
        )
        view.isVerticalScrollBarEnabled = false
        view.isHorizontalScrollBarEnabled = false

        view.post {
            val componentView: FentenoView<out Component>? = when (view) {
                is NestedScrollView -> {
                    (view as NestedScrollView).isFillViewport = true
                    ComponentLayoutUtils.getComponentView(view, component.child ?: Frame())
                }
                is HorizontalScrollView -> {
                    (view as HorizontalScrollView).isFillViewport = true
                    ComponentLayoutUtils.getComponentView(view, component.child ?: Frame())
                }
                else -> null
            }
            (componentView?.componentView as? ViewGroup)?.let { container ->
                container.layoutParams = when (view) {
                    is NestedScrollView ->
                        FrameLayout.LayoutParams(
                            MATCH_PARENT,
                            ComponentLayoutUtils.computeHeight(container, componentView.component.style().height, WRAP_CONTENT, getScreenHeight(context))
                        )
                    else -> FrameLayout.LayoutParams(WRAP_CONTENT, MATCH_PARENT)
                }
                // addChild runs after the layout params are set, so the content is added already
                // sized for its scroll axis.
                addChild(componentView, null)
            }
        }
    }

}
