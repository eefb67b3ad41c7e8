/*
 * Hosts a horizontally paged flow of pages, plus two extra page views and a frame of per-page
 * views kept in step with the pager. A controller made in createPresenter drives it through
 * ScreenStateListener callbacks that fill the pager adapter, rebuild the frame's views and load
 * the two extra views, while the page delegate sends page starts, loading state and navigation
 * requests back. Scroll callbacks cross-fade pages, show one frame view at a time and start or
 * stop pages as the position changes. While attached, the activity lifecycle pauses and resumes
 * every page; bind must precede delegate reads of its stored values.
 */
package app.caltanix

import actions.Action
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
import androidx.viewpager.widget.ViewPager.OnPageChangeListener
import app.placement2.ActivityNavigator.FinishMode
import app.analytics.events.AnalyticsListener
import app.di.AppContainer
import app.navigation3.LayerNavigationFlow
import app.navigation5.DynamicConfiguration.MovingPagesContainer
import app.navigation5.DynamicConfiguration.Page
import app.placement.PlacementRequest
import com.ralvalor.android.sdk.dynamic_screen.R
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity.PageContainerActivity
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_horizontal_multi_pages_page_view.PageContainerHorizontalMultiPagesPageView
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_horizontal_multi_pages_view.PageContainerHorizontalMultiPagesViewPager
import kotlin.math.max

/**
 * The context must be an AppCompatActivity, because attach and detach cast it, and scroll
 * callbacks also need it to be a PageContainerActivity whose page container is set.
 */
internal class HorizontalMultiPageContainer(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Read from the pager on every access, so it always matches the item the pager is on; the
     * delegate and the resume handler both report it to the presenter.
     */
    private val currentStepIndex: Int
        @IntRange(from = 0) get() = viewPager.currentItem
    private val inflatedView: View
    private val frameLayout: FrameLayout
    private val firstPageView: PageContainerHorizontalMultiPagesPageView
    private val secondPageView: PageContainerHorizontalMultiPagesPageView
    private val viewPager: PageContainerHorizontalMultiPagesViewPager
    private val overlayView: View
    private val progressBar: ProgressBar
    private val presenter: AdLifecycleListener
    private val lifecycleObserver: DefaultLifecycleObserver
    /**
     * Per-page views shown in frameLayout, indexed like pager positions by the scroll listener and
     * rebuilt wholesale by removePlacements.
     */
    private val pageViews: ArrayList<PageContainerHorizontalMultiPagesPageView>
    private val pageViewListener: PageContainerHorizontalMultiPagesPageView.PageDelegate
    private val pagerAdapter: PageContainerPagerAdapter
    private var listener: Listener? = null
    /**
     * These three are set only by bind, and the page delegate dereferences them with !!, so they
     * throw NullPointerException until bind has run.
     */
    private var placementRequest: PlacementRequest? = null
    private var layerNavigationFlow: LayerNavigationFlow? = null
    private var pageContainer: MovingPagesContainer? = null

    init {
        // Must come first: findViewOf searches inflatedView, so every lookup below depends on it.
        inflatedView = inflateLayout(this, R.layout.b)
        frameLayout = findViewOf(com.ralvalor.android.sdk.dynamic_screen.R.id.g) as FrameLayout
        firstPageView = findViewOf(com.ralvalor.android.sdk.dynamic_screen.R.id.c) as PageContainerHorizontalMultiPagesPageView
        secondPageView = findViewOf(com.ralvalor.android.sdk.dynamic_screen.R.id.d) as PageContainerHorizontalMultiPagesPageView
        viewPager = findViewOf(com.ralvalor.android.sdk.dynamic_screen.R.id.h) as PageContainerHorizontalMultiPagesViewPager
        overlayView = findViewOf(com.ralvalor.android.sdk.dynamic_screen.R.id.f)
        progressBar = findViewOf(com.ralvalor.android.sdk.dynamic_screen.R.id.e) as ProgressBar
        presenter = createPresenter()
        lifecycleObserver = createLifecycleObserver(context)
        pageViews = ArrayList()
        pageViewListener = createPageViewListener()
        // The adapter gets the same delegate as the frame and extra page views, so every page
        // reports back through one object.
        pagerAdapter = PageContainerPagerAdapter(pageViewListener)
        viewPager.setAdapter(pagerAdapter)
        viewPager.addOnPageChangeListener(createPageChangeListener())
        // SRC_IN tints the spinner's indeterminate drawable solid white while keeping its shape.
        progressBar.indeterminateDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN)
    }

    private fun findViewOf(id: Int): View {
        return inflatedView.findViewById(id)
    }

    /**
     * Pause and resume reach the two extra views, every frame view and the adapter's pages before
     * the presenter is told; the cast to Activity throws if the context is not one.
     */
    private fun createLifecycleObserver(context: Context): DefaultLifecycleObserver {
        return object : DefaultLifecycleObserver {
            override fun onPause(owner: LifecycleOwner) {
                firstPageView.pausePage()
                secondPageView.pausePage()
                for (view in pageViews) {
                    view.pausePage()
                }
                pagerAdapter.pauseAll()
                presenter.onPause(context as Activity)
            }

            override fun onResume(owner: LifecycleOwner) {
                firstPageView.resumePage()
                secondPageView.resumePage()
                for (view in pageViews) {
                    view.resumePage()
                }
                pagerAdapter.resumeAll()
                // On resume the presenter gets the pager's current index rather than a page
                // change.
                presenter.onAdRequested(context as Activity, currentStepIndex)
            }
        }
    }

    private fun createPageChangeListener(): OnPageChangeListener {
        return object : OnPageChangeListener {
            /**
             * NO_PAGE means no scroll callback has set a position yet; currentPosition then holds
             * the last position handled by onPageScrolled.
             */
            private val NO_PAGE = -1
            private var currentPosition = NO_PAGE

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // Fading and visibility apply only once removePlacements has built frame views;
                // the start and stop handling below runs either way.
                if (pageViews.isNotEmpty()) {
                    // Example: with currentPosition 1, position 1 and offset 0.6 the real position
                    // is 2, so only frame view 2 stays visible.
                    val realPosition = getRealPosition(position, positionOffset)
                    val realPageView = pageViews[realPosition]
                    updatePageVisibility(realPosition)
                    val currentPageView = pageViews[position]
                    val nextPageView = if (position + 1 < pageViews.size) pageViews[position + 1] else null
                    // Twice the offset, used only by toNext.
                    val progress = 2f * positionOffset
                    // fromCurrent works out to max(1 - 4 * offset, 0) and toNext to max(4 * offset
                    // - 3, 0): at offset 0.1 the current page has alpha 0.6 and the next 0,
                    // between 0.25 and 0.75 both are fully transparent, and at 0.9 the next page
                    // has 0.6.
                    val fromCurrent = max(((1f - positionOffset) * 2f - 1f) * 2f - 1f, 0f)
                    val toNext = max(2f * (progress - 1f) - 1f, 0f)
                    currentPageView.setViewsAlpha(fromCurrent)
                    nextPageView?.setViewsAlpha(toNext)
                    // The visible real page takes the fading-out value on the first half of the
                    // scroll and the fading-in value past the midpoint, matching the switch
                    // getRealPosition makes at 0.5.
                    if (positionOffset > 0.5f) {
                        realPageView.setViewsAlpha(toNext)
                    } else {
                        realPageView.setViewsAlpha(fromCurrent)
                    }
                }
                // Start and stop run only when the reported left-hand position changes, so
                // repeated callbacks within one scroll do nothing here.
                val previousPosition = currentPosition
                if (previousPosition != position) {
                    // Runs on the first scroll callback too, since currentPosition starts at
                    // NO_PAGE, so the presenter then receives -1 as the previous position. The
                    // context must be a PageContainerActivity whose page container is already set,
                    // or this throws.
                    val pageContainer = (this@HorizontalMultiPageContainer.context as PageContainerActivity).getPageContainer()!!
                    presenter.onAdShown(pageContainer as MovingPagesContainer, previousPosition, position)
                    currentPosition = position
                    // The page being left gets stopPage before the newly reached page gets
                    // startPage; with NO_PAGE there is no page being left.
                    if (previousPosition != NO_PAGE) {
                        // Both the adapter's page and the frame view at that index are handled;
                        // either may be absent, hence the null and range checks.
                        pagerAdapter.getPageView(previousPosition)?.stopPage()
                        if (previousPosition in 0 until pageViews.size) pageViews[previousPosition].stopPage()
                    }
                    pagerAdapter.getPageView(position)?.startPage()
                    if (position in 0 until pageViews.size) pageViews[position].startPage()
                }
            }

            override fun onPageSelected(position: Int) {}
            override fun onPageScrollStateChanged(state: Int) {}

            // Index of the page that covers at least half of the screen while scrolling
            private fun getRealPosition(position: Int, positionOffset: Float): Int {
                // Falls back to 0 until a position is recorded. Example: reference 2, position 1
                // and offset 0.5 give 2, while offset 0.4 gives 1.
                val referencePosition = if (currentPosition >= 0) currentPosition else 0
                return when {
                    referencePosition == position && positionOffset > 0.5f -> {
                        position + 1
                    }
                    referencePosition == position + 1 && !(positionOffset < 0.5f) -> {
                        position + 1
                    }
                    else -> {
                        position
                    }
                }
            }

            /**
             * Only the given index stays VISIBLE; every other frame view is GONE, so it takes no
             * layout space.
             */
            private fun updatePageVisibility(position: Int) {
                for (i in pageViews.indices) {
                    val view = pageViews[i]
                    if (i == position) {
                        view.visibility = View.VISIBLE
                    } else {
                        view.visibility = View.GONE
                    }
                }
            }
        }
    }

    private fun createPageContainerCallbacks(): ScreenStateListener {
        return object : ScreenStateListener {
            /**
             * Forwarded to the listener set through setListener; nothing happens if none is set.
             */
            override fun setAdsEnabled(enabled: Boolean) {
                listener?.onVisibilityChanged(enabled)
            }

            /**
             * Enables or disables swiping in the pager.
             */
            override fun setRewardedEnabled(enabled: Boolean) {
                viewPager.setPagingEnabled(enabled)
            }

            override fun setPlacements(pages: List<Page>) {
                pagerAdapter.setPages(pages)
            }

            /**
             * Replaces all frame views with one STATIC page view per page, passing each its list
             * index, so frame index i matches page i for the scroll listener.
             */
            override fun removePlacements(pages: List<Page>) {
                frameLayout.removeAllViews()
                pageViews.clear()
                for (i in pages.indices) {
                    val page = pages[i]
                    val child = PageContainerHorizontalMultiPagesPageView(context)
                    child.loadPage(ProcessState.STATIC, i, page, pageViewListener)
                    pageViews.add(child)
                    frameLayout.addView(child)
                }
            }

            /**
             * Loads secondPageView as the FOREGROUND layer with no index and hands each of its
             * step indicator views the pager.
             */
            override fun addListener(page: Page) {
                secondPageView.loadPage(ProcessState.FOREGROUND, null, page, pageViewListener)
                for (indicatorView in secondPageView.getStepIndicatorViews()) {
                    indicatorView.setViewPager(viewPager)
                }
            }

            /**
             * Same as addListener, but for firstPageView as the BACKGROUND layer.
             */
            override fun removeListener(page: Page) {
                firstPageView.loadPage(ProcessState.BACKGROUND, null, page, pageViewListener)
                for (indicatorView in firstPageView.getStepIndicatorViews()) {
                    indicatorView.setViewPager(viewPager)
                }
            }
        }
    }

    /**
     * The controller receives the callbacks above, which are how it fills and configures this
     * view.
     */
    private fun createPresenter(): AdLifecycleListener {
        val controller = CaltaNixController(createPageContainerCallbacks(), AppContainer.getAdPresenter())
        return controller
    }

    private fun createPageViewListener(): PageContainerHorizontalMultiPagesPageView.PageDelegate {
        return object : PageContainerHorizontalMultiPagesPageView.PageDelegate {
            /**
             * Shows the overlay view while a page reports loading.
             */
            override fun setLoading(loading: Boolean) {
                overlayView.visibility = if (loading) View.VISIBLE else View.GONE
            }

            /**
             * durationMs may be null and goes to the pager unchanged.
             */
            override fun setCurrentPage(durationMs: Int?) {
                viewPager.setAnimationDurationMs(durationMs)
            }

            override val currentIndex: Int
                get() = currentStepIndex

            /**
             * This getter and the two below throw NullPointerException if used before bind.
             */
            override val layerNavigation: LayerNavigationFlow
                get() = layerNavigationFlow!!

            override fun getPlacementRequest(): PlacementRequest {
                return this@HorizontalMultiPageContainer.placementRequest!!
            }

            override fun getPageContainerUuid(): String {
                return this@HorizontalMultiPageContainer.pageContainer!!.uuid
            }

            override fun onPageStarted(layer: ProcessState?, index: Int?, actions: List<Action?>) {
                presenter.onAdLoaded(layer, index, actions)
            }

            /**
             * Moves to the item before index. Example: index 3 selects item 2, and index 0 fails
             * the check with IllegalStateException.
             */
            override fun onPageSelected(index: Int) {
                val toPosition = index - 1
                check(toPosition >= 0) { "Cannot scroll to $toPosition" }
                viewPager.setCurrentItem(toPosition)
            }

            /**
             * Moves to the item after index; for example, index 2 selects item 3.
             */
            override fun onPageRemoved(index: Int) {
                viewPager.setCurrentItem(index + 1)
            }

            /**
             * Jumps to the last adapter item; the adapter is set in init, so the !! holds once
             * construction finishes.
             */
            override fun onPagesFinished() {
                viewPager.setCurrentItem(viewPager.adapter!!.count - 1)
            }

            override fun onBoardingSkipped(
                onBoardingSkipReason: AnalyticsListener.OnBoardingEventType?,
                placement: String?,
                subscribed: Boolean
            ) {
                // Reports the pager's current index together with the skip details.
                presenter.onAdEvent(currentIndex, onBoardingSkipReason, placement, subscribed)
            }
        }
    }

    private fun inflateLayout(parent: ViewGroup, layoutId: Int): View {
        return inflate(parent.context, layoutId, parent)
    }

    /**
     * Uses non-short-circuit or, so close is called on every frame view even after one returns
     * true.
     */
    private fun handleCloseActionInPages(closeActionBehaviour: FinishMode): Boolean {
        var closed = false
        for (view in pageViews) {
            closed = closed or view.close(closeActionBehaviour)
        }
        return closed
    }

    /**
     * Observing only while attached limits page pause and resume to the time this view is in a
     * window; the cast throws unless the context is an AppCompatActivity.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        (context as AppCompatActivity).lifecycle.addObserver(lifecycleObserver)
    }

    /**
     * Removing the observer stops lifecycle calls from reaching pages of a view no longer in a
     * window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        (context as AppCompatActivity).lifecycle.removeObserver(lifecycleObserver)
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    /**
     * Offers the close action, in order, to the adapter's current page, every frame view,
     * secondPageView and firstPageView; each is always called, and the result is true if any of
     * them handled it.
     */
    fun handleCloseAction(closeActionBehaviour: FinishMode): Boolean {
        var closed = false
        closed = closed or pagerAdapter.dispatchCloseAction(viewPager.currentItem, closeActionBehaviour)
        closed = closed or handleCloseActionInPages(closeActionBehaviour)
        closed = closed or secondPageView.close(closeActionBehaviour)
        closed = closed or firstPageView.close(closeActionBehaviour)
        return closed
    }

    /**
     * Must run before the delegate getters are used; the presenter then gets the container through
     * onAdClosed.
     */
    fun bind(placementRequest: PlacementRequest, layerNavigationFlow: LayerNavigationFlow, pageContainer: MovingPagesContainer) {
        this.placementRequest = placementRequest
        this.layerNavigationFlow = layerNavigationFlow
        this.pageContainer = pageContainer
        presenter.onAdClosed(pageContainer)
    }

    /**
     * Receives the enabled flag from the controller's setAdsEnabled callback.
     */
    internal interface Listener {
        fun onVisibilityChanged(isVisible: Boolean)
    }
}
