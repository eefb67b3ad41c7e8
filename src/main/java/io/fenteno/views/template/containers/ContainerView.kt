/*
 * Holds other component views: it owns a ViewGroup, exposed as componentView, and keeps the child
 * wrappers in `children`. Destroy, displayed, hidden, state and label updates reach every child
 * from here, and containers pass them further down the tree. addChild puts a view into the layout
 * and records the wrapper. Subclasses supply `view` and lay children out after calling
 * super.setup.
 */
package io.fenteno.views.template.containers

import android.content.Context
import android.view.View
import android.view.ViewGroup
import io.fenteno.common.getDeviceType
import io.fenteno.ext.ComponentState
import io.fenteno.views.template.PLYViewController
import io.fenteno.views.template.FentenoView
import io.fenteno.views.template.children.LabelView
import io.fenteno.views.template.models.Component

internal abstract class ContainerView<T : Component>(
    override val context: Context,
    override val component: T
) : FentenoView<T>(context, component) {

    abstract val view: ViewGroup
    override val componentView: View
        get() = view

    var children: MutableList<io.fenteno.views.template.FentenoView<out Component>> = mutableListOf()

    /**
     * When `container` is non-null, that ViewGroup is added in place of the child's own view, but
     * the child is still the wrapper recorded for lifecycle calls.
     */
    fun addChild(child: io.fenteno.views.template.FentenoView<out Component>, container: ViewGroup?) {
        if (child is ContainerView<*>) {
            PLYViewController.addContainer(child)
        }
        if (container != null) {
            view.addView(container)
        } else {
            view.addView(child.componentView)
        }
        // The contains check keeps a re-added child from getting each lifecycle call twice.
        if (!children.contains(child))
            children.add(child)
    }

    override fun onDestroy() {
        children.forEach { it.onDestroy() }
    }

    override fun onDisplayed() {
        children.forEach { it.onDisplayed() }
    }

    override fun onHidden() {
        children.forEach { it.onHidden() }
    }

    override fun updateState(state: ComponentState) {
        super.updateState(state)
        children.forEach { it.updateState(state) }
    }

    /**
     * Walks the tree depth first, so labels inside nested containers refresh too.
     */
    fun updateLabels() {
        children.forEach {
            when (it) {
                is ContainerView<*> -> it.updateLabels()
                is LabelView -> it.updateText()
            }
        }
    }

    open fun applyDimensionsConstraints() {}

    override fun setup(parent: ViewGroup) {
        super.setup(parent)
        if (getDeviceType(context) == "TV") {
            view.clipChildren = false
            view.clipToPadding = false
        }
    }

}
