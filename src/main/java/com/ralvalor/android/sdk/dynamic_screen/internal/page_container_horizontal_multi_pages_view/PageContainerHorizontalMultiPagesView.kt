/*
 * Hosts a horizontally paged flow: a pager that swipes between steps, a stack of static page views
 * that only show the page matching the swipe, and a foreground and a background layer view. The
 * presenter drives the screen through the callbacks from createPagesListener, and page views call
 * back through the page-view listener for navigation, loading and scrolling. While the pager
 * scrolls, the page-change listener picks the visible static page, sets parallax and reports step
 * changes to the presenter. bind must come before any page view asks for the navigation flow,
 * placement request or page id, since those lookups throw while unset.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.page_container_horizontal_multi_pages_view

import navigation.LayerNavigationFlow
import placement.PlacementRequest
import graph.Graph
import actions.CloseAction.Behaviour
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.annotation.IntRange
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.viewpager.widget.ViewPager
import com.ralvalor.android.sdk.dynamic_screen.R
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity.PageContainerActivity
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_horizontal_multi_pages_page_view.PageContainerHorizontalMultiPagesPageView
import multi_pages.Layer
import multi_pages.LayerManager
import multi_pages.PageContainerPresenter
import multi_pages.PageContainerPresenterImpl
import multi_pages.PageContainerPresenterView
import model.PageContainerContract.Page
import model.PageContainerContract.PageContainer
import model.PageContainerContract.PageContainerState
import onboarding.OnBoarding.SkipReason

/**
 * The host context is cast to Activity, AppCompatActivity and PageContainerActivity at different
 * points, so this view only works inside a PageContainerActivity that is also an
 * AppCompatActivity.
 */
@SuppressLint("ViewConstructor")
internal class PageContainerHorizontalMultiPagesView constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attributeSet, defStyleAttr) {

    /**
     * Receives the presenter's loading state. This is separate from loadingOverlay, which page
     * views toggle themselves.
     */
    interface LoadingListener {
        fun onLoadingChanged(isLoading: Boolean)
    }

    /**
     * Set only by bind. currentPageId throws until it is non-null.
     */
    private var pageContainer: PageContainer? = null
    private var placementRequest: PlacementRequest? = null
    private var layerNavigationFlow: LayerNavigationFlow? = null

    /**
     * View.inflate with a root attaches the layout to this view and returns that root, so every
     * later findView searches this view's own children.
     */
    private val inflatedView = inflateLayout(this, R.layout.view_page_container_horizontal_multi_pages)

    /**
     * Parent of the static page views, which setStaticPages rebuilds.
     */
    private val pagesContainer = findView(R.id.pages_container) as FrameLayout

    private val backgroundPageView =
        findView(R.id.background_page_view) as PageContainerHorizontalMultiPagesPageView

    private val foregroundPageView =
        findView(R.id.foreground_page_view) as PageContainerHorizontalMultiPagesPageView

    private val pager = findView(R.id.view_pager) as PageContainerHorizontalMultiPagesViewPager

    /**
     * Shown or hidden by page views through setLoadingVisible.
     */
    private val loadingOverlay = findView(R.id.loading_overlay)

    private val progressBar = findView(R.id.progress_bar) as ProgressBar

    /**
     * Created after all view fields, because its view callbacks reach those views.
     */
    private val presenter = createPresenter()

    /**
     * Added to the activity lifecycle on attach and removed on detach, so pause and resume are
     * forwarded only while this view is in a window.
     */
    private val lifecycleObserver = createLifecycleObserver(context)

    /**
     * Static page views in order. A view's index is taken as the pager position it belongs to,
     * both for visibility and for activation.
     */
    private val pageViews = ArrayList<PageContainerHorizontalMultiPagesPageView>()

    private val pageViewListener = createPageViewListener()

    /**
     * Pager adapter that also builds the pager's own page views, sharing the same listener as the
     * static and layer views.
     */
    private val pagerAdapter = LayerManager(pageViewListener)

    private var listener: LoadingListener? = null

    /**
     * Selected pager position, reported to the presenter on resume and to page views as their step
     * index.
     */
    @get:IntRange(from = 0)
    private val currentStepIndex: Int
        get() = pager.currentItem

    init {
        // Pager
        pager.adapter = pagerAdapter
        // Drives parallax, static page visibility and page-change reporting while the pager
        // scrolls.
        pager.addOnPageChangeListener(createPageChangeListener())

        // Progress bar
        progressBar.indeterminateDrawable.setColorFilter(
            Color.WHITE,
            PorterDuff.Mode.SRC_IN
        )
    }

    /**
     * Pass null to stop receiving loading changes.
     */
    fun setListener(listener: LoadingListener?) {
        this.listener = listener
    }

    private fun findView(id: Int): View {
        val view = inflatedView.findViewById<View>(id)
        return view
    }

    private fun createLifecycleObserver(context: Context) =
        object : DefaultLifecycleObserver {

            override fun onCreate(owner: LifecycleOwner) {
                super.onCreate(owner)
            }

            override fun onDestroy(owner: LifecycleOwner) {
                super.onDestroy(owner)
            }

            // Pauses every layer, static page and pager page before telling the presenter, and
            // resume runs in the same order.
            override fun onPause(owner: LifecycleOwner) {
                backgroundPageView.pause()
                foregroundPageView.pause()
                pageViews.forEach { it.pause() }

                pagerAdapter.pause()
                presenter.onPause(context as Activity)
            }

            override fun onResume(owner: LifecycleOwner) {
                backgroundPageView.resume()
                foregroundPageView.resume()
                pageViews.forEach { it.resume() }

                pagerAdapter.resume()
                // The presenter also gets the step that was selected when the screen came back.
                presenter.onResume(context as Activity, currentStepIndex)
            }

            override fun onStart(owner: LifecycleOwner) {
                super.onStart(owner)
            }

            override fun onStop(owner: LifecycleOwner) {
                super.onStop(owner)
            }
        }

    private fun createPageChangeListener(): ViewPager.OnPageChangeListener = object : ViewPager.OnPageChangeListener {

        // Marks that no page has been reported yet, so the first scroll event is always treated as
        // a change.
        private val noPage: Int = -1
        private var currentPage: Int = noPage

        // Shows exactly the static page at the given index and hides all others. An index outside
        // the list hides them all.
        private fun updateVisibility(page: Int) {
            pageViews.forEachIndexed { index, view ->
                if (index == page) {
                    view.visibility = VISIBLE
                } else {
                    view.visibility = GONE
                }
            }
        }

        // Picks the page that covers more of the screen, using the last reported page to know the
        // scroll direction. Example: last page 2, position 2, offset 0.7 gives 3. Last page 3,
        // position 2, offset 0.6 gives 3, but offset 0.4 gives 2.
        private fun resolvePage(position: Int, positionOffset: Float): Int {
            var prevPage: Int = currentPage

            if (prevPage < 0) {
                // On first start, the previous page is initialized to -1, as no effective page. Fix it.
                prevPage = 0
            }

            val page: Int
            // Position equal to the last page means the next page is coming in from the right, so
            // it wins past the halfway point.
            if (prevPage == position) {
                // we are scrolling right
                page = if (positionOffset > 0.5f) {
                    position + 1
                } else {
                    position
                }
            } else {
                // we are scrolling left when position + 1 == prevPage
                page = if (prevPage == position + 1 && !(positionOffset < 0.5f)) {
                    // Offset exactly 0.5 keeps the right-hand page when scrolling left, but keeps
                    // the left-hand page when scrolling right.
                    position + 1
                } else {
                    position
                }
            }
            return page
        }

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
            // Calculate parallax on the page views
            if (pageViews.isNotEmpty()) {
                // v is the static page judged visible, which may be neither of the two pages the
                // pager is blending.
                val page: Int = resolvePage(position, positionOffset)
                val v = pageViews.getOrNull(page)
                updateVisibility(page)

                val v2: PageContainerHorizontalMultiPagesPageView? = pageViews.getOrNull(position)
                val v3: PageContainerHorizontalMultiPagesPageView? =
                    if (position + 1 < pageViews.size) pageViews[position + 1] else null
                // Reduces to max(4(1 - offset) - 3, 0): 1 at offset 0, 0.6 at offset 0.1 and 0
                // from offset 0.25 on, so the left page fades its parallax in the first quarter of
                // the swipe.
                var fakeOffset1 = Math.max(2 * (1 - positionOffset) * 2 - 1 * 2 - 1, 0f)
                // Reduces to max(4·offset - 3, 0): 0 up to offset 0.75 and 1 at offset 1, so the
                // right page gets parallax only in the last quarter.
                var fakeOffset2 = Math.max(2 * (positionOffset * 2 - 1) - 1, 0f)

                v2?.setParallax(fakeOffset1)
                v3?.setParallax(fakeOffset2)

                // The visible page gets the value for whichever side it is on, which is already
                // set when it is v2 or v3.
                if (positionOffset > 0.5f) {
                    v?.setParallax(fakeOffset2)
                } else {
                    v?.setParallax(fakeOffset1)
                }

            }

            // Propagate onPageChanged if needed
            val oldPage = currentPage
            // A change is detected from onPageScrolled by the pager's left-hand position, not from
            // onPageSelected, which is ignored. Scrolling back from page 3 reports 2 as soon as
            // position drops.
            if (oldPage == position) {
                // No change.
                return
            }
            // Throws if the activity has no state yet, or if its state is not a PageContainer.
            val pageContainerActivity = context as PageContainerActivity
            presenter.onPageChanged(
                checkNotNull(pageContainerActivity.state()) as PageContainer,
                oldPage,
                position
            )

            // Set new current page
            currentPage = position

            // Handle notify layer screen the page is active
            if (oldPage != noPage) {
                // If not onFirstStart
                pagerAdapter.pageViewAt(oldPage)?.deactivate()

                // The range checks let pager positions beyond the static page list pass without
                // error.
                if ((oldPage >= 0) && (oldPage < pageViews.size)) {
                    pageViews[oldPage].deactivate()
                }
            }
            // The new page is activated after the old one is deactivated, so at most one pager
            // view and one static view are active after each change.
            pagerAdapter.pageViewAt(position)?.activate()

            if ((position >= 0) && (position < pageViews.size)) {
                pageViews[position].activate()
            }
        }

        override fun onPageScrollStateChanged(state: Int) {
            // Do nothing.
        }

        override fun onPageSelected(position: Int) {
            // Do nothing.
        }

    }

    /**
     * Bridges presenter output to this view. Each callback reads the views and adapter at call
     * time.
     */
    private fun createPagesListener(): PageContainerPresenterView {
        return object : PageContainerPresenterView {
            override fun setLoading(isLoading: Boolean) {
                listener?.onLoadingChanged(isLoading)
            }

            override fun setPages(pages: List<Page>) {
                pagerAdapter.setPages(pages)
            }

            /**
             * Step indicators in both layers follow the pager, so they track swipes directly.
             */
            override fun addForegroundPage(page: Page) {
                foregroundPageView.bind(Layer.FOREGROUND, null, page, pageViewListener)
                foregroundPageView.stepIndicatorViews.forEach { it.setViewPager(pager) }
            }

            override fun addBackgroundPage(page: Page) {
                backgroundPageView.bind(Layer.BACKGROUND, null, page, pageViewListener)
                backgroundPageView.stepIndicatorViews.forEach { it.setViewPager(pager) }
            }

            /**
             * Replaces all static page views. Each is bound with its index in the list, so
             * pageViews and pagesContainer stay in the same order.
             */
            override fun setStaticPages(pages: List<Page>) {
                pagesContainer.removeAllViews()
                pageViews.clear()

                pages.forEachIndexed { staticPageIndex, page ->
                    val pageView = PageContainerHorizontalMultiPagesPageView(context)
                    pageView.bind(Layer.STATIC, staticPageIndex, page, pageViewListener)
                    pageViews.add(pageView)
                    pagesContainer.addView(pageView)
                }

            }

            /**
             * Turns user swiping on or off; programmatic scrolls below still set currentItem.
             */
            override fun setPagingEnabled(isPagingEnabled: Boolean) {
                pager.setPagingEnabled(isPagingEnabled)
            }
        }
    }

    private fun createPresenter(): PageContainerPresenter =
        PageContainerPresenterImpl(
            pageContainerPresenterView = createPagesListener(),
            dispatchers = Graph.instance.provideDispatchers()
        )

    /**
     * Single listener shared by the pager's pages, the static pages and both layers.
     */
    private fun createPageViewListener(): PageContainerHorizontalMultiPagesPageView.PageViewListener =
        object : PageContainerHorizontalMultiPagesPageView.PageViewListener {

            // Throws IllegalStateException until bind has run.
            override fun navigationFlow(): LayerNavigationFlow =
                checkNotNull(layerNavigationFlow)

            override fun setLoadingVisible(isVisible: Boolean) {
                if (isVisible) {
                    loadingOverlay.visibility = View.VISIBLE
                } else {
                    loadingOverlay.visibility = View.GONE
                }
            }

            // A null duration is passed through unchanged to the pager.
            override fun setAnimationDuration(durationMs: Int?) {
                pager.setAnimationDurationMs(durationMs)
            }

            override fun showLayer(layer: Layer, durationMs: Int?, actions: List<*>) {
                presenter.showLayer(layer, durationMs, actions)
            }

            override fun placementRequest(): PlacementRequest =
                checkNotNull(placementRequest)

            override fun stepIndex(): Int =
                currentStepIndex

            // Always reports the pager's current step, not one supplied by the caller.
            override fun skipOnBoarding(
                onBoardingSkipReason: SkipReason,
                pageId: String?,
                finishOnboarding: Boolean
            ) {
                presenter.skipOnBoarding(stepIndex(), onBoardingSkipReason, pageId, finishOnboarding)
            }

            // Throws IllegalStateException when asked to go back from step 0.
            override fun scrollToPreviousStep(stepIndex: Int) {
                if (stepIndex - 1 < 0) {
                    error("Cannot scroll to ${stepIndex - 1}")
                }
                pager.currentItem = stepIndex - 1
            }

            override fun scrollToNextStep(stepIndex: Int) {
                pager.currentItem = stepIndex + 1
            }

            // Uses the adapter's current page count.
            override fun scrollToLastStep() {
                pager.currentItem = checkNotNull(pager.adapter).count - 1
            }

            // Returns the page container's id, not the id of the page on screen.
            override fun currentPageId(): String {
                val state: PageContainerState = checkNotNull(pageContainer)
                return state.id()
            }
        }

    /**
     * Uses the non-short-circuit or, so every static page gets the close action even after one has
     * handled it.
     */
    private fun dispatchCloseAction(closeActionBehaviour: Behaviour): Boolean =
        pageViews.fold(false) { acc, pageView ->
            acc or pageView.handleCloseAction(closeActionBehaviour)
        }

    private fun inflateLayout(viewGroup: ViewGroup, layout: Int): View {
        return View.inflate(viewGroup.context, layout, viewGroup)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val appCompatActivity = context as AppCompatActivity
        appCompatActivity.lifecycle.addObserver(lifecycleObserver)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        val appCompatActivity = context as AppCompatActivity
        appCompatActivity.lifecycle.removeObserver(lifecycleObserver)
    }

    /**
     * All four handlers are called before the results are combined, so each one sees the close
     * action. The result is true if any of them handled it.
     */
    fun handleCloseAction(closeActionBehaviour: Behaviour): Boolean {
        val handledByPager =
            pagerAdapter.handleCloseAction(pager.currentItem, closeActionBehaviour)
        val handledByPages = dispatchCloseAction(closeActionBehaviour)
        val handledByForegroundLayer =
            foregroundPageView.handleCloseAction(closeActionBehaviour)
        val handledByBackgroundLayer =
            backgroundPageView.handleCloseAction(closeActionBehaviour)
        return handledByPager || handledByPages || handledByForegroundLayer || handledByBackgroundLayer
    }

    /**
     * The three values are stored before the presenter attaches, because the listener's lookups
     * throw while they are null.
     */
    fun bind(
        placementRequest: PlacementRequest,
        layerNavigationFlow: LayerNavigationFlow,
        pageContainer: PageContainer
    ) {
        this.placementRequest = placementRequest
        this.layerNavigationFlow = layerNavigationFlow
        this.pageContainer = pageContainer
        presenter.attach(pageContainer)
    }

}
