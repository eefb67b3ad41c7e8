/*
 * A singleton controller keeps the state of every open presentation in a map keyed by id, tracks
 * which one is current, and relays user actions to registered listeners. Containers register
 * through addContainer, and once about 90% of the expected count has arrived the first listener is
 * told that containers are loaded. Plan and presentation selection restyles containers and their
 * children by switching each between normal and selected states, and scrolls carousels to the
 * matching item. Actions go through processAction, which either runs them directly via
 * continueAction or hands them to an interceptor that decides, through a callback, whether the
 * built-in handling still runs.
 */
package io.fenteno.views.template

import androidx.fragment.app.Fragment
import io.fenteno.common.getDeviceType
import io.fenteno.ext.ActionType
import io.fenteno.ext.ComponentState
import io.fenteno.ext.ComponentState.normal
import io.fenteno.ext.ComponentState.selected
import io.fenteno.ext.PLYAlertMessage
import io.fenteno.ext.PLYEvent
import io.fenteno.ext.PLYLogger
import io.fenteno.ext.PLYPresentationAction
import io.fenteno.ext.PLYPresentationActionParameters
import io.fenteno.ext.PLYPresentationInfo
import io.fenteno.ext.PLYProductViewResult
import io.fenteno.ext.Fenteno
import io.fenteno.managers.PLYManager
import io.fenteno.managers.PLYStoreManager
import io.fenteno.models.PLYPlan
import io.fenteno.views.template.containers.CarouselView
import io.fenteno.views.template.containers.ContainerView
import io.fenteno.views.template.models.Component
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.math.roundToInt

internal object PLYViewController {

    /**
     * Callbacks the controller uses to drive the hosting screens; most of them go only to the
     * first registered listener.
     */
    interface Listener {
        fun onPurchase(plan: PLYPlan)
        fun onRestore()
        fun onOpenPresentation(id: String)
        fun onOpenPromoCode()
        fun onOpenWebView(title: String, url: String)
        fun onOpenExternalDeepLink(url: String)

        fun onContainersLoaded()

        fun onDisplayError(alertMessage: PLYAlertMessage)
        fun onClose()
        fun onRefresh()
        fun hideProgress()
        fun restoreState()
    }

    /**
     * Insertion-ordered store of presentation state keyed by presentation id; getCurrent reads
     * from it using currentPresentationId.
     */
    internal val presentations: LinkedHashMap<String, PresentationProperties> = LinkedHashMap()

    lateinit var currentPresentationId: String

    internal var purchaseResult: PLYProductViewResult? = null
    internal var planToBuy: PLYPlan? = null
    internal var callbackPaywallLoaded: ((Boolean) -> Unit)? = null

    internal var callbackResultHandler: ((PLYProductViewResult, PLYPlan?) -> Unit)? = null
    internal var defaultCallbackResultHandler: ((PLYProductViewResult, PLYPlan?) -> Unit)? = null

    /**
     * The view that triggered the pending action, paired with the state it should return to when
     * resetToNormalState runs.
     */
    internal var viewWithAction: Pair<FentenoView<*>, ComponentState>? = null

    /**
     * Order matters: most callbacks target only the first entry, close(true) walks the whole list
     * in reverse, and hideProgress goes to every entry.
     */
    internal val listeners = mutableListOf<Listener>()
    /**
     * Interceptor receiving presentation info, the action, its parameters and a completion
     * callback; passing true to the callback lets continueAction run, while false skips it.
     */
    internal var paywallActionHandler: ((PLYPresentationInfo, PLYPresentationAction, PLYPresentationActionParameters?, (Boolean) -> Unit) -> Unit)? = null

    /**
     * Checks the lateinit field first, so calling this before any presentation id is set returns
     * null instead of throwing.
     */
    fun getCurrent(): PresentationProperties? {
        return if (::currentPresentationId.isInitialized) presentations[currentPresentationId] else null
    }

    fun addContainer(containerView: ContainerView<*>) {
        getCurrent()?.apply {
            if (!containers.contains(containerView)) {
                containers.add(containerView)

                // The threshold is 90% of the expected count, rounded: 10 expected gives 9, and 1
                // expected gives 1. Duplicates are skipped and size grows by one per add, so the
                // threshold is crossed at most once per list; with 0 expected it is 0, which size
                // never equals after an add.
                if (containers.size == (numberOfContainers * 0.9).roundToInt()) {
                    listeners.firstOrNull()?.onContainersLoaded()
                }
            }
        }
    }

    /**
     * Runs on the main dispatcher because it changes view state; a null plan, no current
     * presentation, an unchanged plan or a component outside the current presentation each make it
     * return without changes.
     */
    suspend fun applySelectedForPlan(component: Component, planVendorId: String?, reset: Boolean = true) = withContext(Dispatchers.Main) {

        planVendorId ?: return@withContext

        val current = getCurrent() ?: return@withContext

        if (current.selectedPlanId == planVendorId) return@withContext

        if (current.hasComponent(component).not()) return@withContext

        // The previous plan id is kept so that the non-reset path can deselect only the views tied
        // to it.
        val update = current.selectedPlanId
        current.selectedPlanId = planVendorId
        PLYEvent.setSelectedPlan(planVendorId)

        val containersToDeselect = if (reset) {
            // Containers with no action also pass this filter, because null differs from the plan
            // id.
            current.containersSetup().filter { it.component.action?.planVendorId != planVendorId }
        } else {
            emptyList()
        }

        // Carousels are scrolled to the first component matching the plan
        val components = current.containersSetup().filterIsInstance<CarouselView>()

        val listerItemsToSelect = current.containersSetup().flatMap { it.children }.filter { it.component.shouldSelect(planVendorId) }
        val containersToSelect = current.containersSetup().filter { it.component.shouldSelect(planVendorId) }

        // Deselecting runs before selecting, so a container in both lists, such as a purchase
        // action with no plan id, ends up selected.
        containersToDeselect.forEach { it.updateState(normal) }
        listerItemsToSelect.forEach { it.updateState(selected) }
        containersToSelect.forEach { it.updateState(selected) }

        // Carousels are skipped on TV devices and when their selected child already carries the
        // plan; smoothScrollToPosition is called once for every matching index.
        components.forEach { carousel ->
            if (carousel.context.getDeviceType() != "TV" && carousel.selectedChild?.action?.planVendorId != planVendorId) {
                carousel.component.components().forEachIndexed { index, component ->
                    if (component.action?.planVendorId == planVendorId) {
                        carousel.viewPager.smoothScrollToPosition(index)
                    }
                }
            }
        }

        // Without reset, only the children and containers of the previously selected plan go back
        // to normal; everything else keeps its state.
        if (reset.not() && update != null) {
            val updateItemsToDeselect = current.containersSetup().flatMap { it.children }.filter { it.component.action?.planVendorId == update }
            val updateContainersToDeselect = current.containersSetup().filter { it.component.action?.planVendorId == update }

            updateItemsToDeselect.forEach { it.updateState(normal) }
            updateContainersToDeselect.forEach { it.updateState(normal) }
        }
    }

    /**
     * Runs on the default dispatcher and leaves the actual work to the current presentation's
     * properties.
     */
    suspend fun applySelectedForPresentation(component: Component, presentationVendorId: String?, reset: Boolean = true) = withContext(Dispatchers.Default) {
        presentationVendorId ?: return@withContext

        val current = getCurrent() ?: return@withContext

        current.applySelectedForPresentation(component, presentationVendorId, reset)
    }

    /**
     * Find current component and apply dimensions constraints
     * */
    internal suspend fun applyDimensionsConstraints() = withContext(Dispatchers.Main) {
        val current = getCurrent() ?: return@withContext

        current.applyDimensionsConstraints()
    }

    /**
     * True when the action targets this plan, or when it is a purchase action with no plan id,
     * which therefore matches every plan.
     */
    private fun Component.shouldSelect(planId: String?): Boolean {
        val should =
                action?.planVendorId == planId ||
                        action?.type == ActionType.purchase && action.planVendorId == null

        return should
    }

    /**
     * With all set, listeners close from the last registered to the first; the list is copied
     * first so that listeners can remove themselves while it is being walked.
     */
    fun close(all: Boolean) {
        if (all) {
            listeners.toList().asReversed().forEach(Listener::onClose)
        } else {
            listeners.firstOrNull()?.onClose()
        }
    }

    /**
     * Carries out an action after interception; actions without a branch here do nothing.
     */
    internal fun continueAction(action: PLYPresentationAction, parameters: PLYPresentationActionParameters) {
        when (action) {
            PLYPresentationAction.CLOSE -> {
                close(false)
            }

            PLYPresentationAction.LOGIN -> {
                // A login action that reports success while the user is still anonymous is logged
                // as an error, and no refresh happens.
                if (Fenteno.isAnonymous) {
                    PLYLogger.e("Your loginTappedHandler returned that you loggedIn your user but Fenteno is still in anonymous mode. Make sure you called `Fenteno.userLogin()` before calling back the handler.")
                    return
                }

                listeners.firstOrNull()?.onRefresh()
            }

            PLYPresentationAction.OPEN_PRESENTATION -> {
                // An explicit presentation in the parameters wins; otherwise the current
                // presentation's selected id is used, and when both are null nothing happens.
                val vendorId = parameters.presentation ?: getCurrent()?.selectedPresentationId
                if (vendorId != null) {
                    PLYManager.newEvent(PLYEvent.PresentationOpened(vendorId))

                    listeners.firstOrNull()?.onOpenPresentation(vendorId)
                }
            }

            PLYPresentationAction.PROMO_CODE -> {
                listeners.firstOrNull()?.onOpenPromoCode()
            }

            PLYPresentationAction.RESTORE -> {
                // When transactions cannot be validated, no restore happens and the views are
                // reset so they do not stay in their action state.
                if (Fenteno.runningMode.checkCanValidateTransaction()) {
                    listeners.firstOrNull()?.onRestore()
                } else {
                    resetToNormalState()
                }
            }

            PLYPresentationAction.PURCHASE -> {
                val plyPlan = parameters.plan
                // Both a plan and a running mode that validates transactions are required;
                // otherwise an error is logged and the views are reset.
                if (plyPlan != null && Fenteno.runningMode.checkCanValidateTransaction()) {
                    listeners.firstOrNull()?.onPurchase(plyPlan)
                } else {
                    PLYLogger.e("You are currently in ${Fenteno.runningMode.name} mode that doesn't handle transactions and you don't listen to purchase action using the purchase interceptor.\nYou should do one of the following:\n- use the interceptor and handle the purchase actions\n- set Fenteno to handle transactions using one of the following mode: transactionOnly or full")
                    resetToNormalState()
                }
            }

            PLYPresentationAction.OPEN_WEBSITE -> {
                // Any URL starting with "http" (which includes https) opens in a web view, any
                // other non-null URL is treated as an external deep link, and a null URL does
                // nothing.
                if (parameters.url?.toString()?.startsWith("http") == true) {
                    listeners.firstOrNull()?.onOpenWebView(parameters.title, parameters.url.toString())
                } else if (parameters.url != null) {
                    listeners.firstOrNull()?.onOpenExternalDeepLink(parameters.url.toString())
                }
            }

            else -> {} //no-op
        }
    }

    fun processAction(action: PLYPresentationAction, parameters: PLYPresentationActionParameters) {
        if (paywallActionHandler == null) {
            PLYLogger.d("Executing action ${action.value} as no interceptor was declared.")
            continueAction(action, parameters)
        } else {
            // The activity comes from the first listener that is a Fragment, and is null when none
            // is.
            val activity = listeners.filterIsInstance<Fragment>().firstOrNull()?.activity
            val presentationId = getCurrent()?.presentation?.vendorId
            val placementId = getCurrent()?.presentation?.placementVendorId
            val abTestId = getCurrent()?.presentation?.abTestVendorId
            val abTestVariantId = getCurrent()?.presentation?.abTestVariantVendorId

            paywallActionHandler?.invoke(
                PLYPresentationInfo(activity, PLYStoreManager.contentId, presentationId, placementId, abTestId, abTestVariantId),
                action,
                parameters
            ) { proceed ->
                if (proceed) {
                    PLYLogger.i("Executing action ${action.value} as it wasn't handled by interceptor.")
                    continueAction(action, parameters)
                } else {
                    // A cancellation event is recorded only for purchases and only when
                    // transactions can be validated; showError is false so this check logs no
                    // error.
                    if (action == PLYPresentationAction.PURCHASE && Fenteno.runningMode.checkCanValidateTransaction(showError = false)) {
                        val plyPlan = parameters.plan
                        PLYManager.newEvent(PLYEvent.PurchaseCancelledByApp(plyPlan?.vendorId))
                    }

                    PLYLogger.i("Interceptor executed action ${action.value}. Skipping SDK execution.")
                    // Unlike the other callbacks, progress is hidden on every listener, not only
                    // the first.
                    listeners.forEach { it.hideProgress() }
                }
            }
            PLYLogger.i("Passing action ${action.value} to interceptor")

        }
    }

    /**
     * When a triggering view is recorded, it is first set to normal and then to its saved state,
     * and the record is cleared; otherwise every container of the current presentation goes to
     * normal.
     */
    fun resetToNormalState() {
        viewWithAction?.let {
            it.first.updateState(normal)
            it.first.updateState(it.second)
            viewWithAction = null
        } ?: apply {
            getCurrent()?.containers?.forEach {
                it.updateState(normal)
            }
        }
    }

    /**
     * Focus is requested first on a container and then on a child, in each case the first with an
     * action other than select_presentation; when both exist, the child's request comes last.
     */
    fun setupFocus() {
        val current = getCurrent() ?: return
        val containersWithAction = current.containersSetup().filter { it.component.action != null }
        containersWithAction.firstOrNull {
            it.component.action?.type != ActionType.select_presentation
        }?.view?.requestFocus()

        val listerItemViews = current.containersSetup().flatMap { it.children }.filter {
            it.component.action != null
        }
        listerItemViews.firstOrNull {
            it.component.action?.type != ActionType.select_presentation
        }?.componentView?.requestFocus()
    }
}
