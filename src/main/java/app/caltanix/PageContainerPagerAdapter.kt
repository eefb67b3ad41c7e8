/*
 * Pager adapter that creates one page view per position, loads the matching page into it, and
 * keeps the live views in a map by position. The resumed flag records whether pauseAll or
 * resumeAll ran last. Newly created views follow that flag, and removed views are paused only
 * while it is set, so each view's pause and resume calls stay paired.
 */
package app.caltanix

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import app.placement2.ActivityNavigator.FinishMode
import app.navigation5.DynamicConfiguration.Page
import app.caltanix.ProcessState as Catalog
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_horizontal_multi_pages_page_view.PageContainerHorizontalMultiPagesPageView

internal class PageContainerPagerAdapter(
    private val viewDelegate: PageContainerHorizontalMultiPagesPageView.PageDelegate,
) : PagerAdapter() {

    private val pages = arrayListOf<Page>()
    private val pageViews = hashMapOf<Int, PageContainerHorizontalMultiPagesPageView>()
    private var resumed = false

    fun dispatchCloseAction(
        position: Int,
        closeActionBehaviour: FinishMode,
    ): Boolean {
        // A position with no live view, for example one that is off screen and destroyed, returns
        // false without calling close.
        if (pageViews.containsKey(position).not()) {
            return false
        }
        return pageViews[position]?.close(closeActionBehaviour) ?: false
    }

    fun pauseAll() {
        resumed = false
        pageViews.values.forEach(
            PageContainerHorizontalMultiPagesPageView::pausePage
        )
    }

    fun resumeAll() {
        resumed = true
        pageViews.values.forEach(
            PageContainerHorizontalMultiPagesPageView::resumePage
        )
    }

    fun getPageView(position: Int): PageContainerHorizontalMultiPagesPageView? {
        return pageViews[position]
    }

    override fun destroyItem(
        container: ViewGroup,
        position: Int,
        `object`: Any,
    ) {
        val view = `object` as PageContainerHorizontalMultiPagesPageView
        // A view is only resumed while the flag is set, so it is paused here only in that case.
        if (resumed) {
            view.pausePage()
        }
        container.removeView(view)

        // A newer view may already hold this position, so the entry is removed only if it still
        // points to the view being destroyed.
        if (pageViews[position] == view) {
            pageViews.remove(position)
        }
    }

    override fun getCount(): Int = pages.size

    override fun isViewFromObject(
        view: View,
        `object`: Any,
    ): Boolean = view == `object`

    fun setPages(pages: List<Page>) {
        this.pages.clear()
        this.pages.addAll(pages)
        // getItemPosition is not overridden, so PagerAdapter's default keeps existing views, and
        // pages that are already shown are not rebuilt.
        notifyDataSetChanged()
    }

    override fun instantiateItem(
        container: ViewGroup,
        position: Int,
    ): Any {
        val pageView = PageContainerHorizontalMultiPagesPageView(
            container.context
        ).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        // Every page is loaded with the MOVING state, its position and the shared delegate.
        pageView.loadPage(
            Catalog.MOVING,
            position,
            pages[position],
            viewDelegate
        )
        pageViews[position] = pageView

        // The view is added at child index 0, which puts it behind the existing children.
        container.addView(pageView, 0)
        if (resumed) {
            pageView.resumePage()
        }
        return pageView
    }
}
