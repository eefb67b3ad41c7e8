/*
 * Holds the view state of one presentation: its container views, the selected plan and
 * presentation ids, and a container count taken once from the component tree. Most operations act
 * only on containers whose isSetup is true, read through containersSetup. Selecting a presentation
 * builds lists of matching views first, then updates their states and scrolls carousels on the
 * main thread, and finally deselects views tied to the previously selected presentation.
 * restoreState hands the saved ids back to PLYViewController with the restoring flag, then
 * notifies the first listener.
 */
package io.fenteno.views.template

import io.fenteno.common.getDeviceType
import io.fenteno.ext.ActionType
import io.fenteno.ext.ComponentState
import io.fenteno.models.PLYPresentation
import io.fenteno.views.template.containers.CarouselView
import io.fenteno.views.template.containers.ContainerView
import io.fenteno.views.template.models.Carousel
import io.fenteno.views.template.models.Component
import io.fenteno.views.template.models.ParentComponent
import io.fenteno.views.template.models.Scroll
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

data class PresentationProperties(
    val presentation: PLYPresentation,
    val containers: MutableList<ContainerView<*>> = mutableListOf(),
    var selectedPlanId: String? = null,
    var selectedPresentationId: String? = null
) {
    /**
     * Declared in the body, so it is left out of the data class equals, hashCode and copy
     * arguments; copy reruns init and counts again.
     */
    var numberOfContainers: Int = 0

    init {
        countNumberOfContainers(presentation.root)
    }

    suspend fun applyDimensionsConstraints() = withContext(Dispatchers.Main) {
        containersSetup().forEach {
            it.applyDimensionsConstraints()
        }
    }

    suspend fun applySelectedForPresentation(selected: Component?, presentationVendorId: String?, isRestoring: Boolean) {

        // Happens a lot, so to be careful let's check if we are setting this presentation already.
        if (selectedPresentationId == presentationVendorId)
            return

        if (!hasComponent(selected))
            return

        val previousPresentationId = selectedPresentationId
        selectedPresentationId = presentationVendorId

        // Only when restoring, containers whose action points to another presentation are reset to
        // normal.
        val resetContainers = if (isRestoring) containersSetup().filter { it.component.action?.presentationVendorId != presentationVendorId } else listOf()
        val carousels = containersSetup().filterIsInstance<CarouselView>()
        // Views linked to this presentation, or opening a presentation without a target
        val children = containersSetup().flatMap { container ->
            container.children.filter {
                // A child matches if its action targets this presentation id, or if it opens a
                // presentation with no target id at all.
                it.component.action?.presentationVendorId == presentationVendorId ||
                    (it.component.action?.type == ActionType.open_presentation && it.component.action?.presentationVendorId == null)
            }
        }
        val containers = containersSetup().filter {
            it.component.action?.presentationVendorId == presentationVendorId ||
                (it.component.action?.type == ActionType.open_presentation && it.component.action?.presentationVendorId == null)
        }

        // The lists are already built at this point, so the wait only postpones the state updates
        // below.
        if (children.isEmpty() && containers.isEmpty()) {
            // Wait 500ms before selecting the views.
            delay(500)
        }

        withContext(Dispatchers.Main) {
            resetContainers.forEach { it.updateState(ComponentState.normal) }
            children.forEach { it.updateState(ComponentState.selected) }
            containers.forEach { container ->
                container.updateState(ComponentState.selected)
            }

            for (carousel in carousels) {
                // On a device type of "TV" the carousel is never scrolled here.
                if (carousel.context.getDeviceType() == "TV") {
                    // No automatic scrolling on TV
                    continue
                }
                // A carousel already showing a child for this presentation is left where it is.
                if (carousel.selectedChild?.action?.presentationVendorId == presentationVendorId) {
                    continue
                }
                // Each child index whose action targets this presentation starts a smooth scroll
                // to that index.
                carousel.component.components().forEachIndexed { index, child ->
                    if (child.action?.presentationVendorId == presentationVendorId) {
                        carousel.viewPager.smoothScrollToPosition(index)
                    }
                }
            }
        }

        // Deselection is skipped when restoring or when no presentation was selected before.
        if (isRestoring || previousPresentationId == null) return

        val childrenToDeselect = containersSetup().flatMap { container ->
            container.children.filter {
                it.component.action?.presentationVendorId == previousPresentationId
            }
        }
        val containersToDeselect = containersSetup().filter {
            it.component.action?.presentationVendorId == previousPresentationId
        }

        withContext(Dispatchers.Main) {
            childrenToDeselect.forEach { it.updateState(ComponentState.normal) }
            containersToDeselect.forEach { container ->
                container.updateState(ComponentState.normal)
            }
        }

    }

    fun containersSetup(): List<ContainerView<*>> {
        // Filters a copy of the list, so later changes to containers do not alter the returned
        // list.
        return containers.toList().filter { it.isSetup }
    }

    /**
     * Adds one per ParentComponent or Scroll; a Carousel counts once but its children are not
     * visited. Example: a parent holding a Scroll whose child is a Carousel gives 3, other
     * components add nothing.
     */
    fun countNumberOfContainers(root: Component) {
        when(root) {
            is ParentComponent -> {
                numberOfContainers += 1
                if (root is Carousel) return

                root.components().forEach {
                    countNumberOfContainers(it)
                }
            }
            is Scroll -> {
                numberOfContainers += 1
                countNumberOfContainers(root.child)
            }
        }
    }

    fun hasComponent(component: Component?): Boolean {
        // A null component counts as present, so selection without a component goes ahead.
        if (component == null) return true
        return containersSetup().firstOrNull { it.component == component } != null ||
                containersSetup().flatMap { it.children }.firstOrNull { it.component == component } != null
    }

    fun onDisplayed() {
        containersSetup().forEach { it.onDisplayed() }
    }

    fun onHidden() {
        containersSetup().forEach { it.onHidden() }
    }

    suspend fun restoreState() {
        PLYViewController.applySelectedForPlan(
            null,
            selectedPlanId.also {
                selectedPlanId = null
            },
            true,
        )

        PLYViewController.applySelectedForPresentation(
            null,
            selectedPresentationId.also {
                selectedPresentationId = null
            },
            true,
        )

        withContext(Dispatchers.Main) {
            // Only the first registered listener is told to restore.
            PLYViewController.listeners.firstOrNull()?.restoreState()
        }
    }
}
