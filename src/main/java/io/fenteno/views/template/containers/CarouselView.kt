/*
 * Shows a list of components as a horizontal carousel: a RecyclerView with a PagerSnapHelper lets
 * one tile settle into place at a time, and each Holder builds the child component view for its
 * tile. setup must run first, because the adapter, the pager and the page indicator are created
 * there, and the indicator and the final layout only appear in a block posted until the view has a
 * measured width. When a scroll comes to rest, the snapped position is mapped to a page index, the
 * previous child is hidden and the new one shown, the selection is applied, and carousel event
 * data is updated. When autoplay is on, a coroutine advances the pages at an interval, and it is
 * restarted when the view is displayed again or a touch is released.
 */
package io.fenteno.views.template.containers

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import common.extensions.layout.views.ComponentLayoutUtils
import io.fenteno.common.getDeviceType
import io.fenteno.ext.ComponentState
import io.fenteno.ext.PLYEvent
import io.fenteno.managers.PLYManager
import io.fenteno.models.PLYEventPropertyCarousel
import io.fenteno.views.template.PLYViewController
import io.fenteno.views.template.PagerIndicator
import io.fenteno.views.template.FentenoView
import io.fenteno.views.template.children.ImageView
import io.fenteno.views.template.children.LabelView
import io.fenteno.views.template.children.LottieView
import io.fenteno.views.template.children.VideoView
import io.fenteno.views.template.models.Carousel
import io.fenteno.views.template.models.Component
import io.fenteno.views.template.models.Label
import io.fenteno.views.template.views.PLYFrameLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CarouselView(
    override val context: Context,
    override val component: Carousel
) : ContainerView(context, component) {
    /**
     * Created in setup; onDestroy uses it without a check, so calling onDestroy before setup
     * throws.
     */
    internal lateinit var adapter: Adapter
    override val view: PLYFrameLayout = PLYFrameLayout(context)
    internal lateinit var viewPager: RecyclerView
    /**
     * Assigned only inside the block that setup posts, so it is uninitialized until that block has
     * run, yet applySelectionOfChild, the scroll listener and startRotation all read it.
     */
    internal lateinit var pagerIndicator: PagerIndicator
    /**
     * Starts at -1 so the first idle snap counts as a change even at adapter position 0.
     */
    private var lastPosition: Int = -1
    private var rotationJob : Job? = null
    /**
     * Set to true just before an autoplay scroll so that the next idle snap sends no swipe event;
     * the scroll listener then sets it back to false.
     */
    private var isAutomaticRotation: Boolean = false
    private val layoutManager =
        LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
    private val snapHelper = PagerSnapHelper()
    internal var selectedChild: Component? = null

    /**
     * Takes the page from the indicator's currentItem; an index outside the component list gives
     * null, and null is still passed to both selection calls.
     */
    private suspend fun applySelectionOfChild(carousel: Carousel) {
        val child = carousel.components().getOrNull(pagerIndicator.currentItem)
        selectedChild = child
        PLYViewController.applySelectedForPresentation(
            child,
            child?.action?.presentationVendorId,
            false
        )
        PLYViewController.applySelectedForPlan(child, child?.action?.planVendorId, false)
    }

    override fun draw() {
        super.draw()

        // Set width and height constraints
        view.setParams(
            componentMinWidth = componentMinWidth,
            componentMaxWidth = componentMaxWidth,
            componentMinHeight = componentMinHeight,
            componentMaxHeight = componentMaxHeight
        )
    }

    /**
     * Stops autoplay, detaches the scroll listener and empties the adapter so no tiles are left
     * bound.
     */
    override fun onDestroy() {
        super.onDestroy()

        rotationJob?.cancel()
        rotationJob = null
        viewPager.clearOnScrollListeners()

        adapter.list.clear()
        adapter.notifyDataSetChanged()
    }

    override fun onHidden() {
        super.onHidden()
        // The job is cancelled but kept, and it is replaced on the next display or on the next
        // touch release.
        rotationJob?.cancel()
    }

    /**
     * Cancelling first keeps at most one rotation loop running per carousel.
     */
    override fun onDisplayed() {
        super.onDisplayed()
        if (component.autoplay == true) {
            rotationJob?.cancel()
            rotationJob = startRotation()
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun setup(parent: ViewGroup) {
        super.setup(parent)

        viewPager = RecyclerView(context)
        viewPager.layoutManager =
            layoutManager
        viewPager.id = View.generateViewId()
        // Holders report each child view through childCreated on every bind; the contains check
        // keeps children free of duplicates, and only the first child schedules a selection 200 ms
        // later in this view's scope, since applySelectionOfChild reads pagerIndicator, which the
        // posted block assigns.
        adapter = Adapter(
            carousel = component,
            scope = this, childCreated = {
                if (!children.contains(it)) {
                    children.add(it)
                    if (children.size == 1) {
                        launch {
                            delay(200)
                            applySelectionOfChild(component)
                        }
                    }
                }
            }, childClicked = {
                val index = component.components().indexOf(it)
                if (index >= 0) {
                    viewPager.scrollToPosition(index)
                }
            })
        snapHelper.attachToRecyclerView(viewPager)
        viewPager.adapter = adapter
        // Keeps as many off-screen tiles cached as there are components; in infinite mode the
        // adapter list holds two more items than this.
        viewPager.setItemViewCacheSize(component.components().size)
        view.addView(viewPager)
        view.layoutParams = ViewGroup.LayoutParams(
            ComponentLayoutUtils.computeWidth(
                view,
                component.style().width,
                ViewGroup.LayoutParams.MATCH_PARENT
            ),
            ComponentLayoutUtils.computeHeight(
                view,
                component.style().height,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )

        val infinite = component.infinite == true

        // Runs after the view is laid out, so view.width is measured; Holders use containerWidth
        // to resolve tile widths that are not positive.
        view.post {
            component.spaceBetweenTiles?.let {
                viewPager.clipChildren = false
                viewPager.clipToPadding = false
                adapter.space = it
            }

            adapter.containerWidth = view.width

            adapter.list.clear()
            adapter.list.addAll(component.components())
            // Wraps the list with copies of its ends: for components A, B, C the adapter holds C,
            // A, B, C, A, and scrolling to position 1 shows the real A first. A single component
            // gets no copies.
            if (infinite && component.components().size > 1) {
                adapter.list.add(0, component.components().last())
                adapter.list.add(component.components().first())
                viewPager.scrollToPosition(1)
            }
            adapter.notifyDataSetChanged()

            val set = ConstraintSet()
            set.clone(view)
            set.connect(viewPager.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            set.connect(viewPager.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
            set.connect(viewPager.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            // A width of 0 lets the start and end constraints decide the pager width.
            set.constrainWidth(viewPager.id, 0)
            set.constrainHeight(viewPager.id, ViewGroup.LayoutParams.MATCH_PARENT)

            pagerIndicator = PagerIndicator(context)
            pagerIndicator.id = View.generateViewId()
            pagerIndicator.recyclerView = viewPager
            // Uses the real component count, so the copies added in infinite mode add no extra
            // dots.
            pagerIndicator.pageCount = component.components().size
            pagerIndicator.snapHelper = snapHelper
            if(component.pageControl != null) {
                pagerIndicator.selectedColor = ComponentLayoutUtils.parseColor(component.pageControl!!.style().selectedColor,Color.WHITE)
                pagerIndicator.unselectedColor = ComponentLayoutUtils.parseColor(component.pageControl!!.style().unSelectedColor,Color.LTGRAY)
                // With "outside", the indicator sits 10 px below the pager and the pager's bottom
                // is tied to the indicator's top; otherwise the pager runs to the parent's bottom
                // and the indicator overlays it 10 px above that edge.
                if(component.pageControlPosition == "outside") {
                    set.connect(pagerIndicator.id, ConstraintSet.TOP, viewPager.id, ConstraintSet.BOTTOM,ComponentLayoutUtils.px(10))
                    set.connect(viewPager.id, ConstraintSet.BOTTOM, pagerIndicator.id, ConstraintSet.TOP,)
                } else {
                    set.connect(viewPager.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                }
                set.connect(pagerIndicator.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                set.connect(pagerIndicator.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                set.connect(pagerIndicator.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM,ComponentLayoutUtils.px(10))
                set.constrainWidth(pagerIndicator.id, ViewGroup.LayoutParams.MATCH_PARENT)
                set.constrainHeight(pagerIndicator.id, ViewGroup.LayoutParams.WRAP_CONTENT)
                view.addView(pagerIndicator)
            } else {
                set.connect(viewPager.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            }

            set.applyTo(view)
        }

        // Records the first slide as selected before any scroll has happened.
        updateEvents(0)

        viewPager.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val snappedView = snapHelper.findSnapView(layoutManager) ?: return
                    val viewPosition = layoutManager.getPosition(snappedView)
                    // A snap that settles on the same adapter position as before changes nothing.
                    if (viewPosition == lastPosition) return
                    // Taken before the indicator moves: the 1-based place in children of the
                    // previously selected child, or 0 when none matches; this is the value sent in
                    // the swipe event.
                    val index = children.indexOfFirst { it.component == selectedChild } + 1
                    // For the list C, A, B, C, A (lastIndex 4): position 0 jumps without animation
                    // to 3 and the indicator shows 2, position 4 jumps to 1 and shows 0, and
                    // position 2 shows 1. Outside infinite mode, currentItem is not changed here.
                    if (infinite) {
                        when (viewPosition) {
                            0 -> {
                                viewPager.scrollToPosition(adapter.list.lastIndex - 1)
                                pagerIndicator.currentItem = component.components().lastIndex
                            }
                            adapter.list.lastIndex -> {
                                viewPager.scrollToPosition(1)
                                pagerIndicator.currentItem = 0
                            }
                            else -> {
                                pagerIndicator.currentItem = viewPosition - 1
                            }
                        }
                    }

                    // Shadows the field and finds the view of the old selection; the new view is
                    // looked up by the indicator's index in children, whose order is the order in
                    // which Holders reported them.
                    val selectedChild = children.firstOrNull { it.component == selectedChild }
                    selectedChild?.onHidden()
                    val newChild = children.getOrNull(pagerIndicator.currentItem)
                    newChild?.onDisplayed()

                    // applySelectionOfChild suspends, so it is launched in this view's scope and
                    // may finish after the lines below.
                    launch {
                        applySelectionOfChild(component)
                    }

                    updateEvents(pagerIndicator.currentItem)
                    // Only user-driven snaps count as swipes; automatic ones are skipped through
                    // the flag set by startRotation.
                    if (!isAutomaticRotation) {
                        PLYManager.newEvent(PLYEvent.CarouselSlideSwiped(index))
                    }
                    isAutomaticRotation = false
                    lastPosition = viewPosition
                }
            }
        })

        // Returning false leaves the touch to the RecyclerView; releasing a finger restarts
        // autoplay, so the next step waits a full interval again.
        viewPager.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                // Re-launch rotation if user manually scroll the carousel
                if(component.autoplay == true) {
                    rotationJob?.cancel()
                    rotationJob = startRotation()
                }
            }
            false
        }


        if(component.autoplay == true) {
            rotationJob = startRotation()
        }
    }

    /**
     * The loop runs on Dispatchers.Main. It stops when
     * no snapped view is found, or at the end of a non-infinite list.
     */
    private fun startRotation() = launch(Dispatchers.Main) {
        // With no interval given, the loop waits 5000 ms between steps.
        val interval = component.interval ?: 5000L
        val infinite = component.infinite == true
        while (isActive) {
            delay(interval)
            // Without a snapped view there is no current position, so the loop ends.
            val snappedView = snapHelper.findSnapView(layoutManager) ?: break
            var position = layoutManager.getPosition(snappedView)
            // Moves one step forward and wraps the last position to 0; with 5 items, position 4
            // becomes 0.
            if (position < layoutManager.itemCount - 1) {
                position += 1
            } else {
                position = 0
            }
            // Outside infinite mode, wrapping to 0 means the last page was reached, so autoplay
            // stops there and is not restarted until the next display or touch release.
            if ((position == 0 && !infinite) || !this.isActive) {
                cancel()
                break
            } else {
                // Animate to next position
                withContext(Dispatchers.Main) {
                    isAutomaticRotation = true
                    // A return to position 0 jumps without animation and sets the indicator
                    // directly; other steps scroll smoothly and are handled by the scroll
                    // listener.
                    if (position == 0) {
                        viewPager.scrollToPosition(position)
                        pagerIndicator.currentItem = 0
                    } else {
                        viewPager.smoothScrollToPosition(position)
                    }
                }
            }
        }
    }

    /**
     * Clears the shared carousel list first, so it only ever holds this carousel's entry;
     * selectedIndex is 1-based (index 0 gives 1) and position is always 1.
     */
    private fun updateEvents(index: Int) {
        PLYEvent.carousels.clear()
        PLYEvent.carousels.add(PLYEventPropertyCarousel(
            selectedIndex = index + 1,
            total = component.components().size,
            autoplay = component.autoplay == true,
            position = 1
        ))
    }

    /**
     * Binds tiles from list, which CarouselView fills in its posted layout block and empties in
     * onDestroy; until then it holds nothing.
     */
    class Adapter(
        private val carousel: Carousel,
        private val scope: CoroutineScope,
        val list: MutableList<Component> = mutableListOf(),
        private val childCreated: (FentenoView<*>) -> Unit,
        private val childClicked: (Component) -> Unit
    ) : RecyclerView.Adapter<Holder>() {

        /**
         * Measured width of the carousel, used to resolve tile widths that are not positive.
         */
        var containerWidth: Int = 0
        /**
         * Gap before each tile, and after the last one, passed through ComponentLayoutUtils.px.
         */
        var space: Int = 0

        override fun getItemCount(): Int {
            return list.size
        }

        /**
         * Only the final item is flagged, so only it gets an end margin.
         */
        override fun onBindViewHolder(holder: Holder, position: Int) {
            holder.bind(list[position], position == list.lastIndex, containerWidth, space, scope, childCreated, childClicked)
        }

        /**
         * viewType is ignored, so every tile uses one plain FrameLayout holder.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            return Holder(FrameLayout(parent.context), carousel)
        }
    }

    class Holder(
        private val frameLayout: FrameLayout,
        private val carousel: Carousel
    ): RecyclerView.ViewHolder(frameLayout) {
        fun bind(component: Component, isLast: Boolean, containerWidth: Int, space: Int, scope: CoroutineScope, childCreated: (FentenoView<*>) -> Unit, childClicked: (Component) -> Unit) {
            // When no view can be built for the model, the tile shows a LabelView with a default
            // Label.
            val cView = ComponentLayoutUtils.getComponentView(
                parent = frameLayout,
                model = component) ?: LabelView(frameLayout.context, Label())
            val componentView = cView.getComponentView()
            // A carousel tileWidth takes priority over the child's own width; a result that is not
            // positive is added to the container width, e.g. -40 with a 400 px container gives
            // 360, and 0 gives the full width.
            val width = if(carousel.tileWidth != null) {
                var tileWidth = ComponentLayoutUtils.computeWidth(componentView, carousel.tileWidth)
                if (tileWidth <= 0) tileWidth += containerWidth
                tileWidth
            } else {
                ComponentLayoutUtils.computeWidth(
                    componentView,
                    component.style().width,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            }
            val height = ComponentLayoutUtils.computeHeight(
                componentView,
                component.style().height,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            val layoutParams = RecyclerView.LayoutParams(width, height)
            // Every tile gets the gap before it, and only the last tile also gets it after, so all
            // gaps, including both ends, are equal.
            layoutParams.marginStart = ComponentLayoutUtils.px(space)
            layoutParams.marginEnd = if(isLast) ComponentLayoutUtils.px(space) else 0
            frameLayout.layoutParams = layoutParams
            // Holders are recycled, so the previous tile's view is removed before the new one is
            // added.
            frameLayout.removeAllViews()
            frameLayout.addView(componentView)

            // Called on every bind, including rebinds of the same model; the receiver has to
            // ignore repeats.
            childCreated.invoke(cView)

            // Set width and height
            val childHeight = ComponentLayoutUtils.computeHeight(
                componentView,
                component.style().height,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            componentView.layoutParams = FrameLayout.LayoutParams(width, childHeight)

            // Views of any other type are added to the tile but get no setup call here.
            when (cView) {
                is StackView -> {
                    cView.setup(frameLayout)
                }
                is FrameView -> {
                    cView.setup(frameLayout)
                }
                is LabelView -> {
                    cView.setup(frameLayout)
                }
                is ImageView -> {
                    cView.setup(frameLayout)
                }
                is LottieView -> {
                    cView.setup(frameLayout)
                }
                is VideoView -> cView.setup(frameLayout)
            }

            val action = component.action
            // Only on TV devices, and only for components that have an action and are not marked
            // unfocusable, is the tile made focusable.
            if (getDeviceType(frameLayout.context) == "TV" && action != null && component.focusable != false) {
                componentView.isFocusable = true

                componentView.isFocusableInTouchMode = true
                (componentView.parent as ViewGroup?)?.clipToPadding = false
                // Focus zooms the tile to 1.05 and raises it unless it is fully transparent;
                // gaining focus alone starts the action, for transparent tiles too.
                componentView.setOnFocusChangeListener { _, hasFocus ->
                    if (hasFocus && component.style().alpha != 0.0f) {
                        // Zoom in animation
                        componentView.animate().scaleX(1.05f).scaleY(1.05f).start()
                        // Set elevation to bring the view to the front
                        componentView.elevation = ComponentLayoutUtils.px(8).toFloat()
                    } else {
                        // Zoom out animation
                        componentView.animate().scaleX(1f).scaleY(1f).start()
                        componentView.elevation = 0f
                    }

                    if (hasFocus) scope.launch {
                        cView.startAction(component.action!!)
                    }
                }
            }

            // A tap on a fully transparent tile only resets its state to normal; otherwise the
            // action runs in the carousel's scope and the carousel scrolls to that tile.
            action?.let {
                componentView.setOnClickListener {
                    if (component.style().alpha == 0.0f) {
                        cView.updateState(ComponentState.normal)
                        return@setOnClickListener
                    }

                    scope.launch {
                        cView.startAction(action)
                    }
                    childClicked.invoke(component)

                }
            }
        }
    }
}
