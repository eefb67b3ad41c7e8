/*
 * Base class for template views that turn a Component's style and action into an Android View.
 * Subclasses supply componentView. setup(parent) attaches click, touch and TV focus handlers and
 * then calls draw(), which sizes, pads and paints the view from style(), falling back to
 * defaultStyle(). A tap goes from the touch listener to performClick, then the click listener,
 * then startAction in a main-thread coroutine, which sends events and passes work to
 * PLYViewController and PLYManager. The component's state links these paths: updateState saves the
 * old state in previousState, stores the new one and redraws. setup must run first, because draw
 * reads parent and returns early until isSetup is true.
 */
package io.fenteno.views.template

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.graphics.ColorUtils
import io.fenteno.common.getDeviceType
import io.fenteno.common.isTV
import io.fenteno.ext.ActionType
import io.fenteno.ext.ComponentState
import io.fenteno.ext.PLYAlertMessage
import io.fenteno.ext.PLYEvent
import io.fenteno.ext.PLYLogger
import io.fenteno.ext.PLYPresentationAction
import io.fenteno.ext.PLYPresentationActionParameters
import io.fenteno.managers.PLYManager
import io.fenteno.models.PLYError
import io.fenteno.views.template.models.Action
import io.fenteno.views.template.models.Component
import io.fenteno.views.template.models.Label
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import java.util.TreeSet
import kotlin.coroutines.CoroutineContext
import kotlin.math.roundToInt

internal abstract class FentenoView<T : Component>(
    open val context: Context,
    @Suppress("MemberVisibilityCanBePrivate") open val component: T
) : CoroutineScope {

    /**
     * Coroutines launched from the click listener run on the main thread, and under a
     * SupervisorJob a failed action does not cancel the scope or later launches.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + SupervisorJob()

    abstract val componentView: View

    /**
     * Assigned in setup; draw reads its measured height and padding, so calling draw before setup
     * would fail if the isSetup guard were missing.
     */
    lateinit var parent: ViewGroup
    /**
     * Gate for draw and part of the guard in updateState; set only in setup.
     */
    var isSetup: Boolean = false
    internal var componentMaxWidth: Int = 0
    internal var componentMinWidth: Int = 0
    internal var componentMaxHeight: Int = 0
    internal var componentMinHeight: Int = 0

    // Store component previous state.
    // Alow to recover the component after being in loading state for example
    internal var previousState : ComponentState? = null

    open fun draw() {
        if (!isSetup) return

        // The parent's inner height (measured height minus top and bottom padding) is the single
        // reference passed for all four limits, including the widths.
        val parentMaxHeight = parent.measuredHeight - parent.paddingTop - parent.paddingBottom
        componentMaxWidth =
            getProperDimensions(componentView, component.style().maxWidth, parentMaxHeight)
        componentMinWidth =
            getProperDimensions(componentView, component.style().minWidth, parentMaxHeight)
        componentMaxHeight =
            getProperDimensions(componentView, component.style().maxHeight, parentMaxHeight)
        componentMinHeight =
            getProperDimensions(componentView, component.style().minHeight, parentMaxHeight)

        // A limit of 0 or less is skipped, so the view keeps whatever minimum it already had.
        if (componentMinHeight > 0) {
            componentView.minimumHeight = componentMinHeight
        }

        if (componentMinWidth > 0) {
            componentView.minimumWidth = componentMinWidth
        }

        (component.style().padding)?.let { padding ->
            if (padding > 0f) {
                // Padding is horizontal only: the same converted value goes to start and end, and
                // top and bottom are forced to 0.
                componentView.setPaddingRelative(
                    px(padding).roundToInt(),
                    0,
                    px(padding).roundToInt(),
                    0
                )
            }
        }
        
        val alpha = component.style().alpha ?: 1f
        componentView.alpha = alpha
        // A fully transparent component is also removed from layout (GONE), so it takes no space.
        // Any other alpha keeps it VISIBLE.
        componentView.visibility = if (componentView.alpha == 0f) View.GONE else View.VISIBLE
        
        val cornerRadius = component.style().cornerRadius ?: component.defaultStyle().cornerRadius
        @Suppress("UNUSED_VARIABLE") val height = component.style().height ?: component.defaultStyle().height

        val backgroundColor =
            component.style().backgroundColor ?: component.defaultStyle().backgroundColor
        val borderWidth = component.style().borderWidth ?: component.defaultStyle().borderWidth

        val backgroundGradient =
            component.style().backgroundGradient ?: component.defaultStyle().backgroundGradient

        // The gradient is used only when it has colors and the component's own style sets no
        // backgroundColor. A backgroundColor that comes only from defaultStyle does not block it.
        if (backgroundGradient?.colors != null && (component.style().backgroundColor == null || backgroundColor == null)) {
            val drawable = GradientDrawable()
            drawable.colors = backgroundGradient.colors!!.map { parseColor(it) }.toIntArray()

            backgroundGradient.angle?.let { angle ->

                val angles = arrayOf(-90f, 90f, 0f, 180f)

                // Only these four angles have a GradientDrawable orientation. Any other angle
                // snaps to the nearest one below.
                val map = mapOf(
                    -90f to GradientDrawable.Orientation.RIGHT_LEFT,
                    90f to GradientDrawable.Orientation.LEFT_RIGHT,
                    0f to GradientDrawable.Orientation.TOP_BOTTOM,
                    180f to GradientDrawable.Orientation.BOTTOM_TOP
                )

                // ceiling and floor find the neighbours of the angle. Examples: 60 gives 90 and 0,
                // and since 30 < 60 it picks 90 (LEFT_RIGHT). 45 ties 45 against 45, and a tie
                // picks the lower angle, 0 (TOP_BOTTOM). 200 has no ceiling, so both neighbours
                // are 180 (BOTTOM_TOP). -120 has no floor, so both are -90 (RIGHT_LEFT).
                val diff = TreeSet(angles.asList())
                val first = diff.ceiling(angle) ?: 180f

                val second = TreeSet(angles.asList()).floor(angle) ?: -90f

                drawable.orientation = map[if ((first - angle) < (angle - second)) first else second] ?: GradientDrawable.Orientation.TOP_BOTTOM

            } ?: kotlin.run {
                drawable.orientation = GradientDrawable.Orientation.TOP_BOTTOM
            }

            // In the gradient branch a border stroke is added only together with rounded corners.
            // The first gradient color, or else the background color, is passed as the second
            // argument to parseColor.
            if (cornerRadius != null && cornerRadius > 0f) {
                drawable.cornerRadius = px(cornerRadius)
                val borderWidth = borderWidth?.let { px(it).roundToInt() } ?: 0
                drawable.setStroke(
                    borderWidth,
                    parseColor(
                        getBorderColor(),
                        backgroundGradient.colors!!.map { parseColor(it) }.firstOrNull()
                            ?: parseColor(backgroundColor)
                    )
                )
            }
            componentView.background = drawable
            // Clips the view's content to the drawable's rounded outline.
            componentView.clipToOutline = true
        }
        // gradient is only applied when backgroundColor is not set
        else if (cornerRadius != null && cornerRadius > 0f) {
            // Rounded, non-gradient background: the fill and stroke come from the background and
            // border colors, and the view is then wrapped in a ripple.
            val drawable = GradientDrawable()
            drawable.cornerRadius = px(cornerRadius)
            drawable.color = ColorStateList.valueOf(parseColor(backgroundColor))
            drawable.setStroke(
                borderWidth?.let { px(it).roundToInt() } ?: 0,
                parseColor(
                    getBorderColor(),
                    parseColor(backgroundColor)
                )
            )

            // handle ripple effect
            val shadowDrawable = GradientDrawable()
            shadowDrawable.cornerRadius = px(cornerRadius)
            // The mask's fill is forced fully opaque so the ripple covers the whole rounded shape,
            // whatever the background's own alpha.
            shadowDrawable.color =
                ColorStateList.valueOf(ColorUtils.setAlphaComponent(parseColor(backgroundColor), 255))

            // The ripple color is the background color itself. The rounded drawable is the visible
            // content and shadowDrawable is the mask that limits the ripple to the corners.
            componentView.background = RippleDrawable(
                ColorStateList.valueOf(parseColor(backgroundColor)),
                drawable,
                shadowDrawable
            )
            componentView.clipToOutline = true
        }
        // Set background color if no border radius
        else if (backgroundColor != null){
            // Without a corner radius or a usable gradient this plain color is the only
            // background; if backgroundColor is null the current background is left unchanged.
            componentView.setBackgroundColor(parseColor(backgroundColor))
        }

        // A local copy of the open property lets Kotlin smart-cast it to Label below.
        val component = component
        if (context.isTV()) {
            // A Label with highlights is never made focusable here and keeps the non-focusable
            // setting from setup.
            if (component is Label) {
                // You can enable a Label focus only if has no highlights
                if (component.highlights.isNullOrEmpty()) {
                    componentView.isFocusable = isFocusable()
                    componentView.isFocusableInTouchMode = isFocusable()
                }
            } else {
                componentView.isFocusable = isFocusable()
                componentView.isFocusableInTouchMode = isFocusable()
            }
        }
        // On TV, a selected component whose action opens a presentation or selects a plan takes
        // focus, so the current choice is focused when it is drawn.
        if (context.getDeviceType() == "TV" && component.state == ComponentState.selected) {
            when (component.action?.type) {
                ActionType.open_presentation, ActionType.select_plan -> {
                    componentView.requestFocus()
                }
                else -> {}
            }

        }

    }

    /**
     * Resolves one border color. An explicit style borderColor wins. Otherwise the first color of
     * the border gradient (style or default) is used. Otherwise the default borderColor is used,
     * and null is returned if none of these exists.
     */
    fun getBorderColor() : String?
    {
        return Pair(
                component.style().borderColor ?: component.defaultStyle().borderColor,
                component.style().borderGradient ?: component.defaultStyle().borderGradient
        ).let {
            ((component.style().borderColor)?.let { _ -> it.first to it.second?.colors?.firstOrNull() }
                ?: (it.second?.colors?.firstOrNull() to it.first)).let { result -> result.first ?: result.second }
        }
    }

    /**
     * Does nothing when focusable is explicitly false; null counts as focusable.
     */
    fun handleFocusForTv(component: T) {
        if (component.focusable == false) return
        (componentView.parent as? ViewGroup)?.clipToPadding = false
        componentView.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus || component.style().alpha == 0f) {
                // Leaving focus only resets the focused state, so a selected or loading component
                // keeps its state. Gaining focus below changes only a normal one.
                if (component.state == ComponentState.focused) {
                    updateState(ComponentState.normal)
                }
                componentView.animate().scaleX(1.0f)
                    .scaleY(1.0f).start()
                componentView.elevation = 0f
            } else {
                if (component.state == ComponentState.normal) {
                    updateState(ComponentState.focused)
                }

                componentView.animate().scaleX(1.05f)
                    .scaleY(1.05f).start()

                // Raises the focused view by px(8) while it is enlarged; losing focus sets
                // elevation back to 0.
                componentView.elevation = px(8)
            }
        }
    }

    fun isFocusable() : Boolean
    {
        // Focus requires a visible component (alpha not 0), an action and focusable not explicitly
        // false.
        return (component.style().alpha != 0f) && component.action != null && (component.focusable != false)
    }

    // region common methods
    internal fun sendEvent(event: PLYEvent) {
        PLYManager.newEvent(event)
    }

    open fun setup(parent: ViewGroup) {
        this.parent = parent

        this.componentView.tag = component.type
        this.isSetup = true
        // Focus starts off. On TV, draw turns it on again where isFocusable allows it.
        this.componentView.isFocusableInTouchMode = false
        this.componentView.isFocusable = false
        if (this.componentView.id == View.NO_ID) {
            this.componentView.id = View.generateViewId()
        }

        // Only components with an action get click, touch and focus handling, or can start out
        // selected.
        component.action?.let { action ->
            componentView.setOnClickListener {
                // A tap on an invisible component only restores the earlier state and runs no
                // action.
                if (component.style().alpha == 0f) {
                    updateState(previousState ?: ComponentState.normal)
                    return@setOnClickListener
                }

                // The highlight set on ACTION_DOWN is undone before the action runs, returning to
                // previousState (or normal).
                if (component.state == ComponentState.highlighted) {
                    updateState(previousState ?: ComponentState.normal) // Revert back passed state or normal.
                }

                launch {
                    startAction(action)
                }

            }
            // Returning true for every event means the view's own click detection never runs.
            // Clicks come only from performClick on ACTION_UP, and touches during loading or while
            // invisible are swallowed.
            componentView.setOnTouchListener { view, event ->
                // Ignore event if invisible
                if (component.style().alpha == 0f) {
                    return@setOnTouchListener true
                }

                // Don't handle event on loading view
                if (component.state == ComponentState.loading) {
                    return@setOnTouchListener true
                }
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // Selected components keep their state when pressed, so the highlight
                        // never overwrites the selection.
                        if (component.state != ComponentState.selected && component.state != ComponentState.highlighted) {
                            updateState(ComponentState.highlighted)
                        }
                    }
                    MotionEvent.ACTION_UP ->{
                        view.performClick()

                    }
                    MotionEvent.ACTION_CANCEL -> {
                        if (component.state == ComponentState.highlighted) {
                            updateState(ComponentState.normal)
                        }
                    }
                }

                true
            }

            val selectedPlanId = PLYViewController.current?.selectedPlanId
            val selectedPresentationId = PLYViewController.current?.selectedPresentationId
            // The component starts out selected when its plan or presentation matches the one the
            // current controller already has selected.
            if ((selectedPlanId != null && action.planVendorId == selectedPlanId)
                || (selectedPresentationId != null && action.presentationVendorId == selectedPresentationId)) {
                updateState(ComponentState.selected)
            }

            // Handle focus on TV
            if (context.getDeviceType() == "TV")
            {
                handleFocusForTv(component)
            }
        }

        // Runs last so the first draw reflects the selected state set above.
        draw()
    }

    open fun onHidden() {}

    open fun onDestroy() {}

    open fun onDisplayed() {}

    internal suspend fun startAction(action: Action) {
        when (action.type) {
            // The PlanSelected event fires only when the plan id is not null and differs from the
            // current selection, but the selection is applied in every case.
            ActionType.select_plan -> {
                // Don't send event if plan is the one that is currently selected
                action.planVendorId?.takeIf {
                    it != PLYViewController.current?.selectedPlanId
                }?.let {
                    sendEvent(PLYEvent.PlanSelected(it))
                }
                PLYViewController.applySelectedForPlan(
                    selectedView = component,
                    planVendorId = action.planVendorId,
                    loading = false
                )
            }

            ActionType.select_presentation -> {
                // Don't send event if presentation is the one selected
                action.presentationVendorId?.takeIf {
                    it != PLYViewController.current?.selectedPresentationId
                }?.let {
                    // The event reports the new presentation and the one previously selected, read
                    // before applySelectedForPresentation changes it.
                    sendEvent(
                        PLYEvent.PresentationSelected(
                            selectedPresentation = action.presentationVendorId,
                            from = PLYViewController.current?.selectedPresentationId
                        )
                    )
                }
                PLYViewController.applySelectedForPresentation(
                    selectedView = component,
                    presentationVendorId = action.presentationVendorId,
                    loading = false
                )
            }

            ActionType.purchase -> {
                // The action's own plan takes priority; without one the plan currently selected in
                // the controller is bought.
                val planVendorId = action.planVendorId ?: PLYViewController.current?.selectedPlanId

                // Searches the plans of every stored product for the first matching vendorId.
                val plan = PLYManager.storage.products.flatMap { it.plans }.firstOrNull {
                    it.vendorId == planVendorId
                }

                if (plan == null ) {
                    // With no matching plan, the error goes only to the first registered listener
                    // and the method returns before any state change or purchase event.
                    PLYViewController.listeners.firstOrNull()?.onDisplayError(
                        PLYAlertMessage.InAppError(PLYError.ProductNotFound))
                    PLYLogger.w("Plan was not found for purchase with ${action.planVendorId}")
                    return
                }

                PLYEvent.setSelectedPlan(plan.vendorId)
                PLYManager.newEvent(PLYEvent.PurchaseTapped)

                // The view is recorded with selected as its paired state before it switches to
                // loading. restore below pairs it with the state it had before loading.
                PLYViewController.viewWithAction = this to ComponentState.selected
                updateState(ComponentState.loading)
                PLYViewController.processAction(
                    action = PLYPresentationAction.PURCHASE,
                    parameters = PLYPresentationActionParameters(plan = plan)
                )
            }

            ActionType.navigate -> {
                // A navigate action without a url does nothing and sends no event.
                val url = action.url ?: return
                sendEvent(PLYEvent.LinkOpened(url))
                PLYViewController.processAction(
                    action = PLYPresentationAction.NAVIGATE,
                    parameters = PLYPresentationActionParameters(
                        url = Uri.parse(url),
                        title = action.title
                    )
                )
            }

            ActionType.close -> {
                PLYViewController.processAction(
                    action = PLYPresentationAction.CLOSE,
                    parameters = PLYPresentationActionParameters()
                )
            }

            ActionType.login -> {
                sendEvent(PLYEvent.LoginTapped)
                PLYViewController.processAction(
                    action = PLYPresentationAction.LOGIN,
                    parameters = PLYPresentationActionParameters()
                )
            }

            ActionType.restore -> {
                sendEvent(PLYEvent.RestoreTapped)
                PLYViewController.viewWithAction = this to component.state
                updateState(ComponentState.loading)
                PLYViewController.processAction(
                    action = PLYPresentationAction.RESTORE,
                    parameters = PLYPresentationActionParameters()
                )
            }

            ActionType.open_presentation -> {
                PLYViewController.processAction(
                    action = PLYPresentationAction.OPEN_PRESENTATION,
                    parameters = PLYPresentationActionParameters(presentationVendorId = action.presentationVendorId)
                )
            }

            ActionType.promo_code -> {
                sendEvent(PLYEvent.PromocodeTapped)
                PLYViewController.processAction(
                    action = PLYPresentationAction.PROMO_CODE,
                    parameters = PLYPresentationActionParameters()
                )
            }

            else -> {}
        }
    }

    open fun updateState(state: ComponentState) {
        // Returns early only when the view is not set up and the component lacks the requested
        // state; otherwise the change goes ahead.
        if (isSetup == false && component.hasState(state) == false) return

        // Saved so click handling can return here, for example after highlighted or loading.
        previousState =  component.state

        component.state = state
        // Every accepted state change redraws immediately, so styles that depend on state take
        // effect at once.
        draw()
    }
    //endregion
}
